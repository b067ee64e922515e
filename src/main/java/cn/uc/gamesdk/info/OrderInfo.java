package cn.uc.gamesdk.info;

/**
 * A pay order as reported to the game; the pay screen's close reports none.
 */
public class OrderInfo {
}
