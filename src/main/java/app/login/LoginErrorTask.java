package app.login;

import a.r.u;

import com.taldafen.read.ui.login.LoginActivityHolder;

public class LoginErrorTask implements Runnable {
    public final LoginActivityHolder host;
    public final com.taldafen.read.vo.JsonResponse response;

    public LoginErrorTask(LoginActivityHolder host, com.taldafen.read.vo.JsonResponse response) {
        this.host = host;
        this.response = response;
    }

    @Override
    public void run() {
        u.a(host.owner.activity, "错误", response.getMsg());
    }
}
