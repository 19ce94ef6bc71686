/*
 * Carries an HTTP outcome to HttpRequestTask.onResult and derives the error flag solely from
 * whether a parsed result exists.
 */
package unnamed;

final class CallbackRunnable implements Runnable {

    final HttpRequestTask task;
    private final Object result;
    private final int responseCode;
    private final String message;

    CallbackRunnable(HttpRequestTask task, Object result, int responseCode, String message) {
        this.task = task;
        this.result = result;
        this.responseCode = responseCode;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            // A null result is reported as an error even with a 2xx code; exceptions thrown by
            // onResult are logged, not propagated.
            if (result != null) {
                task.onResult(result, false, responseCode, message);
            } else {
                task.onResult(null, true, responseCode, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
