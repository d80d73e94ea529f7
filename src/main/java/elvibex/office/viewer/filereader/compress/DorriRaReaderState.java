package elvibex.office.viewer.filereader.compress;

/**
 * Another version's page view of {@link DorriRaActivity}, as app/async/TaskRunnable 1 names it
 * (it reads stateFlag only so that the class is loaded); this screen shows no page view, so nothing makes one.
 */
public final class DorriRaReaderState {
    public static int stateFlag;
}
