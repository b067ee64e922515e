/*
 * Serializable holder of four integer ids for the game setup, each with a getter and a setter; a
 * field that was never set reads as 0.
 */
package cn.uc.gamesdk.info;

import java.io.Serializable;

public class GameParamInfo implements Serializable {
    /**
     * All four fields are primitive ints, so implementing Serializable is all that serializing the
     * object needs.
     */
    private int cpId;
    private int gameId;
    private int serverId;
    private int channelId;

    public int getCpId() {
        return cpId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
