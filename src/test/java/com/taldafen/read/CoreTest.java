/*
 * Tests the app's lower layers against AppServer without going through screens: error reports, the
 * ping task, and HttpUtil's paths for a good answer, an HTTP error, an unreadable body and a
 * failed connection. It also covers the login, current notebook and notebook list kept in shared
 * preferences, and how NoteStore builds its groups with and without marks. One Callback records
 * the last success and the last error. A background thread sets them, and the test thread reads
 * them through waitFor.
 */
package com.taldafen.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.common.base.util.AppUtils;

import app.errorreport.ErrorReporter;
import app.net.Callback;
import app.net.HttpUtil;
import app.net.Pinger;
import app.sync.NoteStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taldafen.read.vo.AppLoginResult;
import com.taldafen.read.vo.Article;
import com.taldafen.read.vo.JsonResponse;
import com.taldafen.read.vo.Note;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CoreTest extends AppTestBase {

    /**
     * AtomicReference makes a value set on the HTTP thread visible to the polling test thread.
     */
    private final AtomicReference<Object> success = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();

    private final Callback callback = new Callback() {
        @Override
        public void onSuccess(Object result) {
            success.set(result);
        }

        @Override
        public void onError(String message) {
            error.set(message);
        }
    };

    @Test
    public void anErrorReportReachesTheServer() {
        ErrorReporter.reportError("boom", null);
        // reportError returns at once, and the report reaches the server only after the background
        // send completes.
        waitFor(() -> server.reports.size() == 1);
        assertEquals("boom", server.reports.get(0).getString("errMsg"));
        assertEquals(AppUtils.getDeviceId(), server.reports.get(0).getString("devId"));
        // a device with no voice recognition service set still reports
        android.provider.Settings.Secure.putString(context().getContentResolver(), "voice_recognition_service", null);
        // This second report, sent with the setting removed, must arrive as well, raising the
        // count to two.
        ErrorReporter.reportError("no recognizer", null);
        waitFor(() -> server.reports.size() == 2);
    }

    @Test
    public void thePingReachesTheServer() {
        new Pinger.PingTask().run();
        waitFor(() -> server.pings == 1);
    }

    @Test
    public void httpUtilParsesAGoodAnswerIntoTheType() {
        // The host name does not matter. HttpUtil sends to the address configured under
        // HttpUtil.SERVER, as the loopback socket step below shows by changing that property, so
        // only the path and query reach AppServer.
        HttpUtil.get("https://service.example/app/pub/checkNote?noteNo=10001000&notePwd=123456", callback,
                new TypeReference<JsonResponse<Note>>() {
                });
        waitFor(() -> success.get() != null);
        // The unchecked cast holds because the TypeReference decides the type that is passed to
        // onSuccess.
        assertEquals("演示笔记本", ((JsonResponse<Note>) success.get()).getData().getNoteName());
    }

    @Test
    public void httpUtilReportsServerErrorsUnreadableBodiesAndFailures() throws Exception {
        HttpUtil.get("https://app.example/no/such/page", callback, new TypeReference<JsonResponse<Object>>() {
        });
        waitFor(() -> error.get() != null);
        // An unknown path gets a 404 from the server, and the status appears in the error message.
        assertTrue(error.get().contains("404"));
        error.set(null);
        // A loopback socket on a free port acts as a server that answers 200 with a body that is
        // not JSON. Content-Length 9 matches the nine characters of the body. The wait stays
        // inside the accept block so the connection is still open until the error arrives.
        try (ServerSocket garbage = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(HttpUtil.SERVER, "http://127.0.0.1:" + garbage.getLocalPort());
            HttpUtil.get("https://reader.example/version/READ", callback, new TypeReference<JsonResponse<Object>>() {
            });
            try (Socket socket = garbage.accept()) {
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 9\r\n\r\nnot json!".getBytes());
                waitFor(() -> error.get() != null);
            }
        }
        // A body that fails to parse is reported with this message prefix, not as a success.
        assertTrue(error.get().startsWith("无法解析的应答"));
        error.set(null);
        // With the server stopped, the POST cannot connect. A null success confirms that only the
        // error callback fired.
        server.stop();
        HttpUtil.post("https://reader.example/app/pub/reportError", Collections.emptyMap(), callback,
                new TypeReference<JsonResponse<Object>>() {
                });
        waitFor(() -> error.get() != null);
        assertNull(success.get());
    }

    @Test
    public void loginNotebookAndNotebookListRoundTrip() {
        assertNull(AppUtils.getLoginResult());
        AppLoginResult login = new AppLoginResult();
        login.setUserId("u1001");
        login.setNickName("张三");
        // The login is stored as JSON under the key AppLoginResult, in a preference file of the
        // same name, and getLoginResult reads it from there.
        context().getSharedPreferences("AppLoginResult", 0).edit().putString("AppLoginResult", JSON.toJSONString(login)).commit();
        assertEquals("张三", AppUtils.getLoginResult().getNickName());
        context().getSharedPreferences("AppLoginResult", 0).edit().putString("AppLoginResult", null).commit();
        // Removing the stored value leaves the cached copy in place, and only resetting
        // AppUtils.loginResult clears it, as the next two lines show.
        assertEquals("the cached login stays until logout clears it", "u1001", AppUtils.getLoginResult().getUserId());
        AppUtils.loginResult = null;
        assertNull(AppUtils.getLoginResult());

        assertNull(AppUtils.getCurrentNote());
        useNote("20002000", "654321", "张三的笔记本");
        assertEquals("654321", AppUtils.getCurrentNote().getNotePwd());

        assertTrue(AppUtils.getNotes().isEmpty());
        Note note = new Note();
        note.setNoteNo("10001000");
        note.setNoteName("演示笔记本");
        context().getSharedPreferences("notes", 0).edit().putString("notes", JSON.toJSONString(Collections.singletonList(note))).commit();
        // A Note's toString gives the name followed by the number in full-width parentheses.
        assertEquals("演示笔记本（10001000）", AppUtils.getNotes().get(0).toString());
    }

    @Test
    public void noteStoreLoadsWithAndWithoutMarks() {
        assertEquals(1, NoteStore.getInstance().groups.size());
        assertEquals("搜索结果", NoteStore.getInstance().groups.get(0).getTitle());
        syncedMain();
        List<Article> poems = NoteStore.getInstance().groups.get(1).getArticleList();
        // In the demo notebook group 1 holds three articles, and group 2 holds two
        // (MainScreenTest), so totalCount is 3 + 2 = 5.
        assertEquals(3, poems.size());
        assertTrue(poems.get(0).getWordSet().contains("故乡"));
        assertEquals(5, NoteStore.getInstance().totalCount);
        // Loading with the mark set {a201} keeps all three groups but leaves only marked articles
        // in each: group 1 has none, group 2 keeps a201, and the search group stays empty.
        NoteStore.load(new HashSet<>(Collections.singletonList("a201")));
        assertEquals(3, NoteStore.getInstance().groups.size());
        assertEquals(0, NoteStore.getInstance().groups.get(1).getArticleList().size());
        assertEquals("a201", NoteStore.getInstance().groups.get(2).getArticleList().get(0).getId());
        assertEquals(0, NoteStore.getInstance().groups.get(0).getArticleList().size());
    }
}
