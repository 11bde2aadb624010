package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevan.stubs.DeviceStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdbActivityTest {

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private void run(AdbActivity shell, String command) throws InterruptedException {
        ((EditText) shell.findViewById(R.id.adb_input)).setText(command);
        shell.findViewById(R.id.adb_run).performClick();
        waitUntil(() -> shell.findViewById(R.id.adb_run).isEnabled());
    }

    @Test
    public void runsCommandsKeepsHistoryAndFavourites() throws Exception {
        Files.write(new File(DeviceStandIn.root(), "data/local/tmp/marker.txt").toPath(), new byte[0]);
        AdbActivity shell = Robolectric.buildActivity(AdbActivity.class).setup().get();
        TextView output = shell.findViewById(R.id.adb_output);

        run(shell, "");
        assertEquals("", output.getText().toString());
        assertEquals(0, shell.commandHistory.size());

        run(shell, "echo hello shell");
        run(shell, "ls /data/local/tmp");
        String text = output.getText().toString();
        assertTrue(text, text.contains("$ echo hello shell\nhello shell\n"));
        assertTrue(text, text.contains("marker.txt"));
        assertEquals(Arrays.asList("ls /data/local/tmp", "echo hello shell"), shell.commandHistory);

        shell.findViewById(R.id.adb_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = shell.historySheet.findViewById(R.id.history_list);
        ((EditText) shell.historySheet.findViewById(R.id.history_search)).setText("ECHO");
        assertEquals(Arrays.asList("echo hello shell"), shell.historyAdapter.items);
        ((EditText) shell.historySheet.findViewById(R.id.history_search)).setText("");

        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_favorite).performClick();
        assertTrue(shell.getSharedPreferences("adb_shell", 0).getStringSet("favorites", null).contains("echo hello shell"));

        ItemTouchHelper swipe = (ItemTouchHelper) list.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(swipe, "mCallback");
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("echo hello shell"), shell.commandHistory);
        assertEquals("1 commands", ((TextView) shell.historySheet.findViewById(R.id.history_count)).getText().toString());
        assertTrue(shell.getSharedPreferences("adb_shell", 0).getString("history", "").contains("echo hello shell"));
    }
}
