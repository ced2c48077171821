/*
 * Retrofit interface for the two Hardloopspel tile GET endpoints; each argument becomes a URL
 * query parameter, and a null Double leaves that parameter out.
 */
package nl.jalnedex.core.api.service;

import nl.sybelix.common.api.models.HardloopspelTegelModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HardloopSpelService {

    @GET("/android/HardloopspelTegelsNabij")
    Call<HardloopspelTegelModel> HardloopspelTegelsNabij(@Query("latitude") Double latitude,
                                                         @Query("longitude") Double longitude);

    @GET("/android/GetHardloopspelTegelStand")
    Call<HardloopspelTegelModel> GetHardloopspelTegelStand(@Query("hexagonId") int hexagonId);
}
