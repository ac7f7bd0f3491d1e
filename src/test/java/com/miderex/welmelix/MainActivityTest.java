package com.miderex.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.bean.Item;
import com.miderex.welmelix.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startOpensServicesWithThePanelsCategoriesAndTheDrawer() {
		MainActivity main = App.start();

		assertTrue(TanneryApp.mImageLoader.isInited());
		assertTrue(TanneryApp.displayMetrics.widthPixels > 0);
		ListView services = (ListView) App.view(main, "ServicesFragment").findViewById(R.id.listview);
		assertEquals(2, services.getAdapter().getCount());
		assertEquals("Hygiene", ((Item) services.getAdapter().getItem(0)).getText());
		ListView drawer = (ListView) main.findViewById(R.id.drawer_main).findViewById(R.id.listview);
		assertEquals(6, drawer.getAdapter().getCount());
	}
}
