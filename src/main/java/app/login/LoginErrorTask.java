/*
 * Runnable that, when run, shows the response's message in a dialog titled 错误 on the given login
 * activity. It reads response only at run time.
 */
package app.login;

import app.common.base.util.AppUtils;

import com.taldafen.read.ui.login.LoginActivity;

public class LoginErrorTask implements Runnable {
    public final LoginActivity host;
    public final com.taldafen.read.vo.JsonResponse response;

    public LoginErrorTask(LoginActivity host, com.taldafen.read.vo.JsonResponse response) {
        this.host = host;
        this.response = response;
    }

    @Override
    public void run() {
        AppUtils.showMessage(host, "错误", response.getMsg());
    }
}
