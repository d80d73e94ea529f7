/*
 * Bundles several small callbacks in one class: a kind code chosen by the constructor picks what
 * invoke does, while apply, createComponents and the static helpers ignore it. The constructor
 * arguments are never stored, so only the kind they set survives. invoke casts its argument to the
 * listener type for that kind and calls getClass on it, so it checks only the argument's type and
 * that it is not null.
 */
package app.ads;

import analytics.Collector;
import analytics.EventListener;

import events.EventDispatcher;

import formats.DefaultMediaComponent;

import logging.EventLogger;

import media.ComponentFactory;
import media.MediaComponent;

import sessions.SessionListener;

import sources.MediaSource;

import strings.StringLookup;

import tasks.ResultHandler;

import transform.Input;
import transform.Transformer;

public final class ActionDispatcher implements ResultHandler, Transformer.Function, ComponentFactory, EventDispatcher.Event {
    /**
     * Set once per constructor to 1, 5, 2 or 6; invoke handles 2 and 5 on their own and sends
     * every other value, including 1 and 6, to its default branch.
     */
    public final int kind;

    public ActionDispatcher() {
        this.kind = 1;
    }

    public ActionDispatcher(int index, long time, SessionListener.Info info) {
        this.kind = 5;
    }

    public ActionDispatcher(EventListener.Details details, int index) {
        this.kind = 2;
    }

    public ActionDispatcher(SessionListener.Info info, MediaSource.Id id) {
        this.kind = 6;
    }

    /**
     * Returns 1, 2 or 3 unchanged; any other code reaches throw null, which raises a
     * NullPointerException, so mapCode(4) throws.
     */
    public static int mapCode(int code) {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    throw null;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    public static String appendLongAndChar(StringBuilder builder, long value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendMessage(Throwable e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }

    public static void appendAll(int value, String first, String second, StringBuilder builder) {
        builder.append(value);
        builder.append(first);
        builder.append(second);
    }

    public static void logJoined(String first, String second, EventLogger logger, String tag, String message) {
        String joined = StringLookup.join(first, second);
        // Calling getClass makes a null logger fail with a NullPointerException before the static
        // log call runs, even though that call never uses the instance.
        logger.getClass();
        EventLogger.log(tag, message, joined);
    }

    @Override
    public Object apply(Object obj) {
        return new Collector((Input) obj);
    }

    @Override
    public MediaComponent[] createComponents() {
        return new MediaComponent[]{new DefaultMediaComponent()};
    }

    @Override
    public void invoke(Object obj) {
        switch (this.kind) {
            case 2:
                ((EventListener) obj).getClass();
                return;
            case 5:
                ((SessionListener) obj).getClass();
                return;
            default:
                ((SessionListener) obj).getClass();
                return;
        }
    }
}
