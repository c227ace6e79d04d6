/*
 * Mutable holder pairing one frame's image bytes with a float landmark array and a token string;
 * the constructor stores the references as passed.
 */
package app.liveness.model;

public class LivenessFrame {
    public byte[] imageData;
    public float[] landmarks;
    public String token;

    public LivenessFrame(byte[] imageData, float[] landmarks, String token) {
        this.imageData = imageData;
        this.landmarks = landmarks;
        this.token = token;
    }
}
