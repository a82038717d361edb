package it.zendetro.webservice.library;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of an Operation: completed or not, the data read, the message for the user and the
 * results of its sub-steps. A failed sub-result makes the whole result failed.
 */
public class WebServiceTaskResult<T> {

    private final boolean completed;
    private final T data;
    private final String messageForUser;
    private final Throwable error;
    private final List<WebServiceTaskResult> results = new ArrayList<>();

    public WebServiceTaskResult(T data) {
        this(data, "");
    }

    public WebServiceTaskResult(T data, String messageForUser) {
        this(true, data, messageForUser, null);
    }

    private WebServiceTaskResult(boolean completed, T data, String messageForUser, Throwable error) {
        this.completed = completed;
        this.data = data;
        this.messageForUser = messageForUser;
        this.error = error;
    }

    public static <T> WebServiceTaskResult<T> success() {
        return success("");
    }

    public static <T> WebServiceTaskResult<T> success(String messageForUser) {
        return new WebServiceTaskResult<>(true, null, messageForUser, null);
    }

    public static <T> WebServiceTaskResult<T> fail(String messageForUser) {
        return fail(null, messageForUser);
    }

    public static <T> WebServiceTaskResult<T> fail(Throwable error, String messageForUser) {
        return new WebServiceTaskResult<>(false, null, messageForUser, error);
    }

    public void addResult(WebServiceTaskResult result) {
        results.add(result);
    }

    public boolean isCompletedWithoutError() {
        if (!completed) {
            return false;
        }
        for (WebServiceTaskResult result : results) {
            if (!result.isCompletedWithoutError()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The own message, or for a failed sub-result with no own message, the message of the first
     * failed sub-result.
     */
    public String getMessageForUser() {
        if (completed && (messageForUser == null || messageForUser.isEmpty())) {
            for (WebServiceTaskResult result : results) {
                if (!result.isCompletedWithoutError()) {
                    return result.getMessageForUser();
                }
            }
        }
        return messageForUser;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
