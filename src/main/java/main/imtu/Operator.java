/*
 * Describes a mobile operator by provider code, country code, logo URL and name, and records
 * whether the logo URL answered with HTTP 200. checkurl performs a blocking GET and sets hasImg,
 * so callers run it off the main thread. hasImg() then reports true only when that check passed
 * and the logo URL is non-empty.
 */
package main.imtu;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;

public class Operator {
    /**
     * Starts false; only a 200 response in checkurl sets it true.
     */
    boolean hasImg = false;

    private String ProviderCode;
    private String CountryCode;
    private String Logo;
    private String Name;

    public Operator() {
    }

    public Operator(String providerCode, String countryCode, String logo, String name) {
        ProviderCode = providerCode;
        CountryCode = countryCode;
        Logo = logo;
        Name = name;
    }

    public String getProviderCode() {
        return ProviderCode;
    }

    public void setProviderCode(String providerCode) {
        ProviderCode = providerCode;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    private void checkImg(){
        Single.fromCallable(()->checkurl()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((success)->{

        });
    }

    public boolean checkurl()  {
        try {
            // This setter is static and applies to every HttpURLConnection in the process, so a
            // redirect status comes back unchanged and counts as no image.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(Logo).openConnection();


            con.setRequestMethod("GET");
            int i= con.getResponseCode();
            con.disconnect();
            // Any status but 200, including 3xx, returns false without clearing hasImg.
            if (i==200) {
                hasImg=true;
                return  true;
            }
            else{
                return  false;
            }
        }
        catch (Exception ex){
            hasImg=false;
            return false;
        }
    }


    public boolean hasImg() {//assume img has loaded
        if (hasImg && Logo != null && !Logo.isEmpty())
            return true;
        return false;

    }
}
