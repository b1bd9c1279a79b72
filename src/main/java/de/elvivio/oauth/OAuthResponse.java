/*
 * Holds a token endpoint's reply. The fields use the snake_case JSON keys so the JSON mapping can
 * fill them, and every getter passes its field through Defaulter.get.
 */
package de.elvivio.oauth;

import androidx.annotation.NonNull;

import de.elvivio.model.Defaulter;

public class OAuthResponse {

    private String access_token;
    private String token_type;
    /**
     * Boxed, so an absent expires_in stays null until getValidityDuration reads it;
     * onConnectionCreated multiplies that value by 1000 to get milliseconds.
     */
    private Long expires_in;
    private String scope;
    private String refresh_token;

    @NonNull
    public String getAccessToken() {
        return Defaulter.get(access_token);
    }

    @NonNull
    public String getTokenType() {
        return Defaulter.get(token_type);
    }

    @NonNull
    public String getScope() {
        return Defaulter.get(scope);
    }

    @NonNull
    public String getRefreshToken() {
        return Defaulter.get(refresh_token);
    }

    // in seconds
    public long getValidityDuration() {
        return Defaulter.get(expires_in);
    }

}
