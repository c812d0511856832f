/*
 * Checks the app's generated data-binding mapper. It must list four dependency mappers in a fixed
 * order, resolve ids through MergedDataBinderMapper, and return 0 or null for any lookup it does
 * not know.
 */
package com.template.video;

import static org.junit.Assert.*;

import android.databinding.DataBinderMapper;
import android.databinding.MergedDataBinderMapper;
import android.view.View;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class DataBinderMapperImplTest {
    DataBinderMapperImpl m = new DataBinderMapperImpl();

    @Test
    public void mergedMapperCollectsTheFourDependencies() {
        List<Class<?>> c = new ArrayList<>();
        for (DataBinderMapper d : m.collectDependencies()) {
            c.add(d.getClass());
        }
        assertEquals(Arrays.asList(com.android.databinding.library.baseAdapters.DataBinderMapperImpl.class,
                com.template.edit.DataBinderMapperImpl.class, com.template.list.DataBinderMapperImpl.class,
                com.template.util.DataBinderMapperImpl.class), c);
        MergedDataBinderMapper merged = new MergedDataBinderMapper();
        merged.addMapper(m);
        // BR id 1 resolves to "viewModel" through the merged mapper, and an unknown layout tag
        // gives 0.
        assertEquals("viewModel", merged.convertBrIdToString(1));
        assertEquals(0, merged.getLayoutId("layout/none_0"));
    }

    @Test
    public void unknownLookupsGiveNothing() {
        // A null tag gives 0. BR id 0 is "_all", and id 2 is not known, so it gives null.
        assertEquals(0, m.getLayoutId(null));
        assertEquals("_all", m.convertBrIdToString(0));
        assertNull(m.convertBrIdToString(2));
        View v = new View(RuntimeEnvironment.getApplication());
        // activity_main gets no binder from this mapper when given a plain View. A null view array
        // with layout id 1 also gives null.
        assertNull(m.getDataBinder(null, v, R.layout.activity_main));
        assertNull(m.getDataBinder(null, (View[]) null, 1));
    }
}
