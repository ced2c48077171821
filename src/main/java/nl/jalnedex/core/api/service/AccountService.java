/*
 * Declares the account endpoints of the main API as a Retrofit interface; RetrofitApiClient builds
 * its implementation, so paths resolve against the main base URL and each request passes through
 * GeneralRequestInterceptor. Methods returning Call do nothing until enqueued or executed, while
 * getStatsForUserObservable goes through the RxJava2 adapter. Boxed @Query parameters that are
 * null are left out of the URL; primitive ones are always sent.
 */
package nl.jalnedex.core.api.service;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.onboarding.signup.UserSource;
import nl.sybelix.common.api.models.AccountStatusModel;
import nl.sybelix.common.api.models.FacebookConnectionModel;
import nl.sybelix.common.api.models.GearModel;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.InschrijvingenModel;
import nl.sybelix.common.api.models.LoginModel;
import nl.sybelix.common.api.models.StatistiekenVoorGebruikerModel;
import nl.sybelix.common.api.models.UserProfileUpdate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountService {

    @FormUrlEncoded
    @POST("/android/aanmelden")
    Call<LoginModel> Aanmelden(
            @Query("email") String username,
            @Field("password") String wachtwoord,
            @Query("name") String name,
            @Query("nieuwsbrief") boolean nieuwsbrief,
            @Query("doNotCreateDuplicateAccount") boolean doNotCreateDuplicateAccount,
            @Query("hoeSiteGevonden") int hoeSiteGevonden
    );

    @GET("/android/AccountStatus")
    Call<AccountStatusModel> AccountStatus();

    /**
     * The UserSource value is written into the query as its toString text.
     */
    @POST("/android/connectfacebook")
    Call<LoginModel> ConnectFacebook(
            @Query("accessToken") String accessToken,
            @Query("userSource") UserSource userSource
    );

    @POST("/android/ConnectGooglePlus")
    Call<LoginModel> ConnectGooglePlus(
            @Query("accessToken") String accessToken
    );

    @POST("/android/EnableFreePlus")
    Call<AccountStatusModel> EnableFreePlus();

    @GET("/android/accountstatus")
    Call<AccountStatusModel> GetAccountStatus();

    @GET("/android/GetGeplandeTijden")
    Call<StatistiekenVoorGebruikerModel> GetGeplandeTijden();

    /**
     * Any id passed as null is omitted from the query, so callers can send only the ids they have.
     */
    @GET("/android/getinschrijvingdetails")
    Call<Inschrijving> GetInschrijving(
            @Query("id") Integer id,
            @Query("trainingId") Integer trainingId,
            @Query("parcoursId") Integer parcoursId,
            @Query("tijdId") Integer tijdId);

    @GET("/android/GetMijnRoutes")
    Call<InschrijvingenModel> GetMijnRoutes();

    @GET("/android/GetMijnIntervaltrainingen")
    Call<InschrijvingenModel> GetMijnTrainingen();

    @GET("/android/GetMyGear")
    Call<GearModel> GetMyGear();

    @GET("/android/statistiekenvoorgebruiker")
    Call<StatistiekenVoorGebruikerModel> GetProfiel();

    /**
     * The fixed v=2 stays in the URL alongside the query parameters the interceptor appends.
     */
    @GET("/android/statistiekenvoorgebruiker?v=2")
    Call<StatistiekenVoorGebruikerModel> GetProfielv2();

    @GET("/android/GetTijdenVrienden")
    Call<StatistiekenVoorGebruikerModel> GetTijdenVrienden();

    @POST("android/IsGebruikersnaamBeschikbaar")
    Call<AccountStatusModel> IsGebruikersnaamBeschikbaar(@Query("username") String username);

    @GET("/android/IsValidFacebookConnection")
    Call<FacebookConnectionModel> IsValidFacebookConnection();

    @GET("/android/IsValidTwitterConnection")
    Call<GenericModel> IsValidTwitterConnection();

    /**
     * As with Aanmelden, only the password travels in the form body; the username is a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("/android/login")
    Call<LoginModel> Login(
            @Query("username") String username,
            @Field("password") String password);

    /**
     * The list is sent as a JSON array body through the shared Gson.
     */
    @POST("/android/UpdateUserProfile")
    Call<GenericModel> UpdateUserProfile(@Body List<UserProfileUpdate> profileUpdates);

    /**
     * Date query values become text through Retrofit's default conversion, Date.toString(), not
     * through the Gson date adapter, which only touches bodies; null bounds are omitted.
     */
    @GET("/android/ZoekMijnTijden")
    Call<StatistiekenVoorGebruikerModel> ZoekMijnTijden(
            @Query("afstandMin") Integer afstandMin,
            @Query("afstandMax") Integer afstandMax,
            @Query("datumMin") Date datumMin,
            @Query("datumMax") Date datumMax
    );

    /**
     * Same endpoint as getStatsForUserObservable; this variant returns a Call, the other an RxJava
     * Observable.
     */
    @GET("/android/StatsForUser")
    Call<StatistiekenVoorGebruikerModel> getStatsForUser(
            @Query("from") String from,
            @Query("till") String till
    );

    @GET("/android/StatsForUser")
    Observable<StatistiekenVoorGebruikerModel> getStatsForUserObservable(
            @Query("from") String from,
            @Query("till") String till
    );
}
