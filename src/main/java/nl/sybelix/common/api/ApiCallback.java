package nl.sybelix.common.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Reduces a Retrofit callback to a result or an error. A response outside 2xx counts as a failure
 * and arrives as an HttpException.
 */
public abstract class ApiCallback<T> implements Callback<T>
{
	public abstract void onSuccess(T result);

	public abstract void onFailure(Throwable t);

	@Override
	public void onResponse(Call<T> call, Response<T> response)
	{
		if(response.isSuccessful())
		{
			onSuccess(response.body());
		}
		else
		{
			onFailure(new HttpException(response));
		}
	}

	@Override
	public void onFailure(Call<T> call, Throwable t)
	{
		onFailure(t);
	}
}
