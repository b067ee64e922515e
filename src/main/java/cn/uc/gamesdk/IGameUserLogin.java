package cn.uc.gamesdk;

/**
 * The game's own account check, used when the player logs in with a game account.
 */
public interface IGameUserLogin {
    GameUserLoginResult process(String account, String password);
}
