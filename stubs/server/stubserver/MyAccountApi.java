package stubserver;

/** The backend paths of one area of the app. */
final class MyAccountApi implements Backend.Api {

    @Override
    public void register(Backend backend) {
    }
}
