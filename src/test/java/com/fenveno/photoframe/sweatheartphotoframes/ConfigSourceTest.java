/*
 * Checks that Global.configSource.loadConfig fetches the Backend's config.json, reads flags
 * missing from it as false, and stores its placements and packages. It also checks that a later
 * load replaces the stored rows instead of merging them, so data from a previous config
 * disappears.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class ConfigSourceTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void loadConfigReadsMissingFlagsAsOffAndReplacesStoredRows() throws Exception {
        // The package that lacks a "special" key lands in the other packages list, and only the
        // admob placement is present.
        backend.serve("{\"admobEnabled\":true,\"placements\":{\"admob_inter_AgreementActivity\":\"ca-app-pub-x/1\"},"
                + "\"packages\":[{\"id\":\"12\",\"name\":\"Love\",\"tag\":\"love\",\"special\":true},{\"id\":\"13\",\"name\":\"Rose\",\"tag\":\"rose\"}]}");
        AdConfig config = Global.configSource.loadConfig();
        assertTrue(config.isAdmobEnabled());
        assertFalse(config.isStartAppEnabled());
        assertEquals("ca-app-pub-x/1", Global.database.getAdPlacement("admob_inter_AgreementActivity").getAdId());
        assertNull(Global.database.getAdPlacement("fb_inter_AgreementActivity"));
        assertEquals("12", Global.database.getSpecialPackages().get(0).getId());
        assertEquals("rose", Global.database.getOtherPackages().get(0).getTag());

        // The second config has no placements and a single package that is not special, so every
        // earlier row must be gone.
        backend.serve("{\"packages\":[{\"id\":\"15\",\"name\":\"Moon\",\"tag\":\"moon\"}]}");
        Global.configSource.loadConfig();
        assertNull(Global.database.getAdPlacement("admob_inter_AgreementActivity"));
        assertTrue(Global.database.getSpecialPackages().isEmpty());
        assertEquals(1, Global.database.getOtherPackages().size());
    }
}
