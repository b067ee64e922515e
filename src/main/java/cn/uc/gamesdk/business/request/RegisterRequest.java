package cn.uc.gamesdk.business.request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest {
    private String nickName;
    private String email;
    private String mobile;
    private String name;
    private String password;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("nickName", nickName).put("email", email).put("mobile", mobile)
                .put("name", name).put("password", password);
    }
}
