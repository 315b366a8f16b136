package viewmodel;

import android.app.Application;

import com.ai.gallery.model.LoginData;
import com.ai.gallery.model.QueryAvatarResultData;
import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import aiserver.TestServer;
import app.api.SyviTecRepository;
import app.api.TaskResult;

import static org.junit.Assert.assertEquals;

/**
 * Making an avatar: a task is polled until it ends failed (the avatar screen's test runs a task until it is done,
 * and the card check before a task).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyviTecGenerateViewModelTest {

    @Test
    public void aTaskWhosePictureCantBeReadEndsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SyviTecRepository repository = new SyviTecRepository();
        TestServer.start();
        TaskResult<LoginData> login = TestServer.run((s, c) -> repository.login(c));
        SPStaticUtils.put("token", ((TaskResult.Success<LoginData>) login).getData().getToken());
        TestServer.run((s, c) -> repository.receive(5, c));
        File file = new File(app.getCacheDir(), "face.txt");
        Files.write(file.toPath(), "no picture here".getBytes());

        SyviTecGenerateViewModel viewModel = new SyviTecGenerateViewModel(app);
        viewModel.setPollIntervalMs(10);
        viewModel.submitAvatar(2, file.getPath(), 0, "");
        TestServer.await(() -> !viewModel.getState().getValue().getGenerating());
        QueryAvatarResultData result = viewModel.getState().getValue().getResult();
        assertEquals(2, result.getStatus());
        assertEquals("generation failed", viewModel.getState().getValue().getToast().getText());
    }
}
