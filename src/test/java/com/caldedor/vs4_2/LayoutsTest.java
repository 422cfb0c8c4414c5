package com.caldedor.vs4_2;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /** Layouts holding a custom view whose class is still on pom.xml's exclusion list. */
    static final List<String> WAITING = Arrays.asList("activity_select_hero_online");

    @Test
    public void everyLayoutInflatesFromThePackagedResources() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (Field f : R.layout.class.getFields()) {
            if (WAITING.contains(f.getName())) continue;
            assertNotNull(f.getName(), inflater.inflate(f.getInt(null), parent, false));
        }
    }
}
