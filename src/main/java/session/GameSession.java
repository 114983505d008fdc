/*
 * Eagerly created process-wide singleton holding the current game name; it is null until
 * setCurrentGame is called.
 */
package session;

/**
 * Holds which game the player is in for the whole process.
 */
public final class GameSession {
    private static final GameSession INSTANCE = new GameSession();
    private String currentGame;

    private GameSession() {
    }

    public static GameSession getInstance() {
        return INSTANCE;
    }

    public void setCurrentGame(String currentGame) {
        this.currentGame = currentGame;
    }
}
