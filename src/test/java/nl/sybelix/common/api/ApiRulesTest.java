package nl.sybelix.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.Date;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

public class ApiRulesTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateSerializer()).create();

    @Test
    public void datesTravelAsIsoInUtc() {
        Date date = gson.fromJson("\"2019-04-07T10:30:00+02:00\"", Date.class);
        assertEquals("\"2019-04-07T08:30:00.000Z\"", gson.toJson(date));
        // without an offset the time is UTC; a fraction keeps its milliseconds
        assertEquals(date, gson.fromJson("\"2019-04-07T08:30:00\"", Date.class));
        assertEquals(date.getTime() + 120, gson.fromJson("\"2019-04-07T08:30:00.12Z\"", Date.class).getTime());
        assertNull(gson.fromJson("\"\"", Date.class));
    }

    @Test
    public void callbackSplitsSuccessFromFailure() {
        final Object[] seen = new Object[2];
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                seen[0] = result;
            }

            @Override
            public void onFailure(Throwable t) {
                seen[1] = t;
            }
        };
        callback.onResponse(null, Response.success("ok"));
        assertEquals("ok", seen[0]);

        callback.onResponse(null, Response.error(404, ResponseBody.create(MediaType.parse("text/plain"), "gone")));
        assertEquals(404, ((HttpException) seen[1]).code());

        callback.onFailure(null, new java.io.IOException("offline"));
        assertTrue(seen[1] instanceof java.io.IOException);
    }
}
