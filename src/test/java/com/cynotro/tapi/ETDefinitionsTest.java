package com.cynotro.tapi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cynotro.tapi.configuration.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved configuration setting decides the addresses every network job uses. */
@RunWith(RobolectricTestRunner.class)
public class ETDefinitionsTest
{
    @Test
    public void savedSettingOverridesEnvironmentAddresses()
    {
        Context ctx = RuntimeEnvironment.getApplication();
        DataHolder.SaveConfigurations(ctx, "{\"AppSettings\":{\"ET_STS_URL_BASE\":\"http://127.0.0.1:1/sts/\","
                + "\"ET_TAPI_URL_BASE_REAL\":\"http://127.0.0.1:1/real/\",\"ET_USER_API_BASE\":\"\"}}");
        DataHolder.mConfiguration = DataHolder.GetConfigurations(ctx);
        ETDefinitions.initEnvironment(true);

        assertEquals("http://127.0.0.1:1/sts/", ETDefinitions.ET_STS_URL_BASE());
        // an unset key and an empty value fall back to the environment's own address
        assertEquals(ProductionDefinitions.ET_LOGIN_DATA_URL_BASE, ETDefinitions.ET_LOGIN_DATA_URL_BASE());
        assertEquals(ProductionDefinitions.ET_USER_API_BASE, ETDefinitions.ET_USER_API_BASE());
        // the trade address follows the account type, real by default
        assertEquals("http://127.0.0.1:1/real/", ETDefinitions.ET_TAPI_URL_BASE());
    }
}
