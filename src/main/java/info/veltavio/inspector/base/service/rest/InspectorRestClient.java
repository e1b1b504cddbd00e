/*
 * Builds, once per process, the Retrofit proxy for InspectorApi and hands it out through get(). A
 * static initializer reads the endpoint from string resources and registers custom Gson
 * deserializers for seven response types. It then wires in an OkHttp client with full logging, and
 * every caller shares the resulting proxy.
 */
package info.veltavio.inspector.base.service.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvira.base.service.api.response.NotificationsResponse;
import com.galvira.base.support.deserializer.NotificationsDeserializer;
import com.squareup.okhttp.OkHttpClient;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.model.UserPermissions;
import info.veltavio.inspector.base.service.rest.response.CommentSearchResponse;
import info.veltavio.inspector.base.service.rest.response.ExtendedFormResponse;
import info.veltavio.inspector.base.service.rest.response.ManagementUnitSearchResponse;
import info.veltavio.inspector.base.service.rest.response.ReportSearchResponse;
import info.veltavio.inspector.base.service.rest.response.WorkOrderResponse;
import info.veltavio.inspector.base.support.deserializer.CommentSearchDeserializer;
import info.veltavio.inspector.base.support.deserializer.ExtendedResponseDeserializer;
import info.veltavio.inspector.base.support.deserializer.ManagementUnitDeserializer;
import info.veltavio.inspector.base.support.deserializer.ReportSearchDeserializer;
import info.veltavio.inspector.base.support.deserializer.UserPermissionsDeserializer;
import info.veltavio.inspector.base.support.deserializer.WorkOrderDeserializer;

import java.text.MessageFormat;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class InspectorRestClient {

	/**
	 * setupRestClient replaces this value before any use, because static field initializers run
	 * before the static block that follows them.
	 */
	private static String serviceRoot = "http://localhost/veltavio_hub/examplecity/rest_private/db";

	private static InspectorApi restClient;

	private static Gson gson;

	static {
		// Runs when the class is first used and needs Inspector.getInstance() to provide a
		// context. Any exception thrown here becomes an ExceptionInInitializerError, and the class
		// then stays unusable for the rest of the process.
		setupRestClient();
	}

	private InspectorRestClient() {}

	/**
	 * Returns the same shared proxy to every caller.
	 */
	public static InspectorApi get() {
		return restClient;
	}
	
	private static void setupRestClient() {
		Context context = Inspector.getInstance().getApplicationContext();
		serviceRoot = MessageFormat.format(context.getString(R.string.client_path), context.getString(R.string.client_name));
		
		// Response types not registered here are read with Gson's default field mapping.
		gson = new GsonBuilder()
				.registerTypeAdapter(UserPermissions.class, new UserPermissionsDeserializer())
				.registerTypeAdapter(ManagementUnitSearchResponse.class, new ManagementUnitDeserializer())
				.registerTypeAdapter(WorkOrderResponse.class, new WorkOrderDeserializer())
                .registerTypeAdapter(ExtendedFormResponse.class, new ExtendedResponseDeserializer())
				.registerTypeAdapter(NotificationsResponse.class, new NotificationsDeserializer())
				.registerTypeAdapter(ReportSearchResponse.class, new ReportSearchDeserializer())
				.registerTypeAdapter(CommentSearchResponse.class, new CommentSearchDeserializer())
				.create();
		RestAdapter.Builder builder = new RestAdapter.Builder()
			.setEndpoint(serviceRoot)
			.setClient(new OkClient(new OkHttpClient()))
			.setConverter(new GsonConverter(gson))
			// The presenters read each response body as a TypedByteArray, which Retrofit keeps only
			// when it logs in full
			.setLogLevel(RestAdapter.LogLevel.FULL);
		// create returns a dynamic proxy, so each InspectorApi call goes through this adapter's
		// endpoint, client and converter.
		RestAdapter restAdapter = builder.build();
		restClient = restAdapter.create(InspectorApi.class);
	}
}
