package nl.sybelix.common.api;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The services mark a request with a bare number of seconds, e.g. "Cache-Control: 3600", meaning
 * "a cached answer up to this old will do". That header is replaced by a standard one before the
 * request goes out: N > 0 lets OkHttp's cache serve a stored response up to N seconds old
 * (max-stale, so it also works when the server sends no caching headers); 0 forces the network
 * and refreshes the stored copy. Without a network connection any stored copy is used. Other
 * Cache-Control values pass unchanged. Subclasses add their own parameters in processRequest.
 */
public abstract class CacheInterceptor implements Interceptor
{
	private final Context mContext;

	public CacheInterceptor(Context context)
	{
		mContext = context;
	}

	public abstract Request processRequest(Request original) throws IOException;

	@Override
	public Response intercept(Chain chain) throws IOException
	{
		Request request = processRequest(chain.request());

		CacheControl cacheControl = null;
		if(!CacheManager.isNetworkAvailable(mContext))
		{
			cacheControl = CacheControl.FORCE_CACHE;
		}
		else
		{
			String header = request.header("Cache-Control");
			if(header != null && header.trim().matches("\\d+"))
			{
				int seconds = Integer.parseInt(header.trim());
				cacheControl = seconds == 0
						? CacheControl.FORCE_NETWORK
						: new CacheControl.Builder().maxStale(seconds, TimeUnit.SECONDS).build();
			}
		}

		if(cacheControl != null)
		{
			request = request.newBuilder().cacheControl(cacheControl).build();
		}

		return chain.proceed(request);
	}
}
