/*
 * OkHttp Authenticator that answers an authentication challenge by resending the failed request
 * with an HTTP Basic Authorization header built from the name and password given to the
 * constructor.
 */
package android.fly.com.flystation.http2.interceptor;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * 登录认证
 */
public class LoginAuthenticator implements Authenticator {

	private String mAuthName;
	private String mAuthPass;

	public LoginAuthenticator(String mAuthName, String mAthPass) {
		this.mAuthName = mAuthName;
		this.mAuthPass = mAthPass;
	}

	@Override
	public Request authenticate(Route route, Response response) throws IOException {

		// Credentials.basic Base64-encodes name:password and adds the Basic prefix.
		String credential = Credentials.basic(mAuthName, mAuthPass);
		return response.request().newBuilder()
				.header("Authorization", credential)
				.build();
	}
}
