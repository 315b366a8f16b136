package viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ai.gallery.model.LoginData;
import com.ai.gallery.model.QueryAvatarResultData;
import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import aiserver.TestServer;
import app.api.SyviTecRepository;
import app.api.TaskResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Making an avatar: the card check before a task, and polling the task until it is done or failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyviTecGenerateViewModelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SyviTecRepository repository = new SyviTecRepository();
    private SyviTecGenerateViewModel viewModel;

    @Before
    public void login() throws Exception {
        TestServer.start();
        TaskResult<LoginData> login = TestServer.run((s, c) -> repository.login(c));
        SPStaticUtils.put("token", ((TaskResult.Success<LoginData>) login).getData().getToken());
        viewModel = new SyviTecGenerateViewModel(app);
        viewModel.setPollIntervalMs(10);
    }

    private File photo(boolean picture) throws Exception {
        File file = new File(app.getCacheDir(), picture ? "face.png" : "face.txt");
        if (picture) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            Files.write(file.toPath(), "no picture here".getBytes());
        }
        return file;
    }

    private QueryAvatarResultData submit(File file) throws Exception {
        viewModel.submitAvatar(2, file.getPath(), 0, "");
        TestServer.await(() -> !viewModel.getState().getValue().getGenerating());
        return viewModel.getState().getValue().getResult();
    }

    @Test
    public void withoutCardsGenerateSendsToTheShopAndSubmitsNothing() throws Exception {
        viewModel.generate(1, photo(true).getPath(), "");
        TestServer.await(() -> viewModel.getState().getValue().getNavEvent() != null);
        assertTrue(viewModel.getState().getValue().getNavEvent().getNeedsPurchase());
        assertNull(viewModel.getState().getValue().getSubmitData());
        TaskResult<?> creations = TestServer.run((s, c) -> repository.myCreation(1, c));
        assertEquals(0, ((List<?>) ((TaskResult.Success<?>) creations).getData()).size());
    }

    @Test
    public void aTaskIsPolledUntilItIsDone() throws Exception {
        TestServer.run((s, c) -> repository.receive(5, c));
        QueryAvatarResultData result = submit(photo(true));
        assertEquals(SyviTecGenerateViewModel.DONE, result.getStatus());
        assertEquals(100, viewModel.getState().getValue().getProgress());
        assertEquals(2, result.getPhotoUrls().size());
    }

    @Test
    public void aTaskWhosePictureCantBeReadEndsFailed() throws Exception {
        TestServer.run((s, c) -> repository.receive(5, c));
        QueryAvatarResultData result = submit(photo(false));
        assertEquals(2, result.getStatus());
        assertEquals("generation failed", viewModel.getState().getValue().getToast().getText());
    }
}
