/*
 * Shows the private interactions for one claim. Setting the claim id loads them at once, first
 * from the local database and, only when that gives nothing, from the server's comments for that
 * claim. Both sources end in the view's updateInteractions.
 */
package info.veltavio.inspector.base.presenter.compartment;

import com.galvira.base.view.InteractionsView;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.PrivateInteraction;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.CommentSearchResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Presenter class for interactions-fragment
 */
public class InteractionsPresenter extends InspectorPresenter<InteractionsView> {

    public static final String CURRENT_CLAIM_ID = "info.veltavio.inspector.claimId";
    /**
     * Set through setClaimId. The remote request wraps it in a one-element list.
     */
    private Long claimId;

    /**
     * Constructor
     *
     * @param _dbHelper  Helper para acceder a la base de datos local
     * @param _fcmHelper Helper para gestionar las notificaciones push
     */
    public InteractionsPresenter(InspectorDatabaseHelper _dbHelper, FcmHelper _fcmHelper) {
        super(_dbHelper, _fcmHelper);
    }

    /**
     * With local data the view is updated synchronously inside this setter; otherwise the update
     * comes later from the network callback. In both cases the view must already be bound.
     */
    public void setClaimId(Long claimId) {
        this.claimId = claimId;
        getInteractions();
    }

    private void getInteractions() {
        List<PrivateInteraction> comments = dbHelper.getInteractions(claimId);
        // A null local list and an empty one are treated alike and both fall through to the remote
        // request.
        if (comments == null || comments.isEmpty()) {
            InspectorRestClient.get().getComments(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    new ArrayList<Long>() {{add(claimId);}},
                    new Callback<CommentSearchResponse>() {
                        @Override
                        public void success(CommentSearchResponse commentSearchResponse, Response response) {
                            if (commentSearchResponse != null && response != null) {
                                log.debug("getWorkOrders: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                                // The view is updated only when both response objects are present
                                // and the response does not report an error; otherwise it keeps
                                // its current contents.
                                if (commentSearchResponse != null && !commentSearchResponse.isError()) {
                                    view.updateInteractions(commentSearchResponse.getInteractions());
                                }
                            }
                        }

                        // Failures are ignored, so the view keeps what it showed before.
                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
        } else {
            view.updateInteractions(comments);
        }
    }
}
