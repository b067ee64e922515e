/*
 * Collects what the game sets for one payment through setters and turns it into the JSON that the
 * pay order request sends. Only amount has a getter, so other code reads the remaining fields only
 * through toJson.
 */
package cn.uc.gamesdk.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game asks to pay; an amount of 0 lets the player choose on the pay page.
 */
public class PaymentInfo {
    private boolean allowContinuousPay;
    private String customInfo;
    private int serverId;
    private String roleId;
    private String roleName;
    private String grade;
    /**
     * Kept as a float; toJson widens it to double, so 6.0f goes out as 6.0 and 0.1f as
     * 0.10000000149011612, the float's exact value.
     */
    private float amount;

    public void setAllowContinuousPay(boolean allowContinuousPay) {
        this.allowContinuousPay = allowContinuousPay;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /** The order as the pay request posts it. */
    public JSONObject toJson() throws JSONException {
        // Throws JSONException only for a NaN or infinite amount; a string field left null is
        // dropped, because put with a null value removes the key.
        return new JSONObject().put("allowContinuousPay", allowContinuousPay)
                .put("customInfo", customInfo).put("serverId", serverId).put("roleId", roleId)
                .put("roleName", roleName).put("grade", grade).put("amount", (double) amount);
    }
}
