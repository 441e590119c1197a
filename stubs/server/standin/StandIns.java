package standin;

import java.io.IOException;

import app.common.ServerConfig;
import com.quareza.zhuawawa.http.common.CommonApi;

/**
 * Starts the stand-in servers once on 127.0.0.1 and points the app's server settings at them.
 * Also plays the host's part that a phone plays: Retrofit hands its replies to the main thread
 * only on Android's VM, which it tells by java.vm.name.
 */
public final class StandIns {
    public static ApiStandIn api;
    public static ClawServer claw;

    private StandIns() {
    }

    public static synchronized void start() throws IOException {
        if (api == null) {
            System.setProperty("java.vm.name", "Dalvik");
            api = new ApiStandIn(0);
            claw = new ClawServer(0);
            claw.setPlays(new ClawServer.Plays() {
                @Override
                public void turn(String machineNo, String deviceNo) {
                    ApiStandIn.State state = api.state;
                    ApiStandIn.User user = state.userByDevice(deviceNo);
                    ApiStandIn.Machine machine = state.machineByNo(machineNo);
                    if (user != null && machine != null) {
                        state.spend(user, machine.coin, machine.name);
                    }
                }

                @Override
                public void result(String machineNo, String deviceNo, boolean caught) {
                    ApiStandIn.State state = api.state;
                    ApiStandIn.User user = state.userByDevice(deviceNo);
                    ApiStandIn.Machine machine = state.machineByNo(machineNo);
                    if (user != null && machine != null) {
                        state.recordCatch(user.id, machine.id, caught);
                    }
                }
            });
        }
        CommonApi.BASE_URL = api.baseUrl();
        CommonApi.PHP_BASE_URL = api.phpUrl();
        CommonApi.QI_NIU_BASE_URL = api.imageUrl();
        CommonApi.AGREEMENT_URL = api.rootUrl() + "page/secret1.html";
        CommonApi.KUAIDI_BASE_URL = api.rootUrl() + "kuaidi/";
        CommonApi.KUAIDI_PAGE_URL = api.rootUrl() + "page/";
        ServerConfig.setServer("127.0.0.1", claw.port());
    }
}
