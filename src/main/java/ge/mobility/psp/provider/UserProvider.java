package ge.mobility.psp.provider;

import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.User;

/**
 * Holds the signed-in user for the whole app. The user lives in memory only; the screens keep the
 * remembered login in preferences (REMEMBERME, USERID, USERNAME, USERSURNAME) and put it back here
 * with setUser on start-up, and logout clears it with setUser(null).
 */
public class UserProvider {

    private static UserProvider instance;

    /**
     * Volatile so a user set on one thread is seen by reads on any other.
     */
    private volatile User user;

    private UserProvider() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized UserProvider getInstance() {
        if (instance == null) {
            instance = new UserProvider();
        }
        return instance;
    }

    /**
     * The current user, or null for a guest.
     */
    public User getUser() {
        return user;
    }

    /**
     * Null signs the user out.
     */
    public void setUser(User user) {
        this.user = user;
        // HomeActivity.USER_ID follows the user, and becomes null on sign-out.
        HomeActivity.USER_ID = user == null ? null : user.getId();
    }

    public boolean isUserLoggedIn() {
        return user != null;
    }
}
