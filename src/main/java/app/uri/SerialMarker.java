/*
 * Empty serializable type with no fields or methods of its own.
 */
package app.uri;

import java.io.Serializable;

public final class SerialMarker implements Serializable {
}
