// 替身: 代替 ShareSDK (第三方登录服务), 见 README
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 替身: ShareSDK 的一个登录平台. 没有真的客户端: 运行或测试用 signIn 登入一个账号
 * (用户信息的字段, 如 openid, nickname, icon, unionid, token) 后才算装了客户端;
 * showUser 把这个账号放进 db 并回调 onComplete.
 */
public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private HashMap<String, Object> account;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /** 在这个平台的客户端里登入一个账号; null 表示没有客户端 */
    public void signIn(HashMap<String, Object> account) {
        this.account = account;
    }

    public boolean isClientValid() {
        return account != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** 替身只有客户端授权, 没有网页授权可切换 */
    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String user) {
        if (account == null) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " 客户端未登录"));
            }
            return;
        }
        db.putAll(account);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>(account));
        }
    }

    public void removeAccount() {
        db.clear();
    }

    public PlatformDb getDb() {
        return db;
    }
}
