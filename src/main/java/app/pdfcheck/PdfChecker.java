package app.pdfcheck;

/**
 * Another version's check of a PDF before a convert, as the app.async convert flow uses it: the check's results,
 * its progress event and the listener the convert reports to. The check itself runs inline in StartConvertCoroutine.
 */
public final class PdfChecker {
    public static final PdfChecker INSTANCE = new PdfChecker();

    private PdfChecker() {
    }

    public interface ConvertListener {
        void onProgress(int progress);

        void onMessage(String message);

        static void dispatchProgress(ConvertListener listener, int progress) {
            listener.onProgress(progress);
        }
    }

    public static class Event {
        public static final class Progress extends Event {
            public final int value;

            public Progress(int value) {
                this.value = value;
            }
        }
    }

    public static class Result {
        public static final class Success extends Result {
            public final int pageCount;
            public final String message;

            public Success(int pageCount, String message) {
                this.pageCount = pageCount;
                this.message = message;
            }
        }

        public static final class Failed extends Result {
            public static final Failed INSTANCE = new Failed();
        }

        public static final class Locked extends Result {
        }
    }
}
