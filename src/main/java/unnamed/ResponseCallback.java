package unnamed;

/**
 * Answer of the version check made by {@link PopupHelper}: onSuccess gets the server's whole
 * answer text (the envelope {"code","msg","data"}; read it through {@link ResponseDecoder}),
 * onFailure the reason when no answer came.
 */
public interface ResponseCallback {
    void onFailure(String message);

    void onSuccess(String response);
}
