/*
 * Checks that VideoCutter.trim returns RESULT_FAILED and writes no output file for input it cannot
 * cut. The source is a file of 64 zero bytes named as an mp4, so it holds no media tracks. The
 * temporary folder rule gives each test fresh files.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCutterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File source() throws IOException {
        File src = tmp.newFile("in.mp4");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(new byte[64]);
        }
        return src;
    }

    @Test
    public void rangeOutsideTheVideoIsRefusedWithoutAFile() throws IOException {
        String src = source().getPath();
        File dst = new File(tmp.getRoot(), "out.mp4");
        // Three refusals: an empty range (start and end both 2000), a negative start, and a source
        // path that does not exist.
        assertEquals(VideoCutter.RESULT_FAILED, VideoCutter.trim(src, 2000, 2000, true, true, dst.getPath()));
        assertEquals(VideoCutter.RESULT_FAILED, VideoCutter.trim(src, -1, 1000, true, true, dst.getPath()));
        assertEquals(VideoCutter.RESULT_FAILED, VideoCutter.trim(tmp.getRoot() + "/none.mp4", 0, 1000, true, true, dst.getPath()));
        // None of the three failed calls may have created the destination.
        assertFalse(dst.exists());
    }

    @Test
    public void sourceWithoutTracksFailsAndLeavesNoPartialFile() throws IOException {
        File dst = new File(tmp.getRoot(), "part.mp4");
        assertEquals(VideoCutter.RESULT_FAILED, VideoCutter.trim(source().getPath(), 0, 1000, true, true, dst.getPath()));
        // Here the range is valid, so failure comes from the source itself, and no partial output
        // may remain.
        assertFalse(dst.exists());
    }
}
