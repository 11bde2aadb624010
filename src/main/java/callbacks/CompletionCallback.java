package callbacks;

/** Told once a piece of work has finished (ActivityCallbackDispatcher's second callback). */
public interface CompletionCallback {
    void onComplete();
}
