/*
 * Full-screen dialog shown for an incoming video call described by a PubNubMessage. newInstance
 * stores the message in the fragment arguments. onCreateView reads it back, starts the default
 * ringtone and loads the active profile by role, and onViewCreated then shows the message
 * description. The end button stops the ring, publishes a "v_call_reject" and dismisses; the start
 * button stops the ring and opens VideoCallActivity. onDestroyView stops the ringtone again and
 * releases the view bindings.
 */
package com.pellenix.app.call;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.R;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.pubnub.PubNubManager;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Utils;

public class IncomingCallDialog extends DialogFragment {
    private static final String ARG_PN_MSG = "arg_pn_msg";
    private static final String TAG = IncomingCallDialog.class.getSimpleName();
    @BindView(R.id.iv_call_end)
    ImageButton mIvCallEnd;
    @BindView(R.id.iv_call_start)
    ImageButton mIvCallStart;
    @BindView(R.id.tv_call_desc)
    TextView mTvCallDesc;
    Unbinder unbinder;
    private PubNubMessage mPubNubMessage;
    private Ringtone mRingtone;
    private PatientProfile mPatientProfile;
    private DoctorProfile mDoctorProfile;

    /**
     * Passing the message through arguments rather than a field lets it survive when the system
     * recreates the fragment, because arguments are restored along with it.
     */
    public static IncomingCallDialog newInstance(PubNubMessage pubNubMessage) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PN_MSG, pubNubMessage);
        IncomingCallDialog fragment = new IncomingCallDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Material full-screen theme needs API 21 (Lollipop); older devices fall back to the
        // plain no-title full-screen theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        else
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog also goes when the caller ends the call (BaseActivity.update), so the
        // ringtone stops here too.
        mRingtone.stop();
        // Unbinding nulls the bound views, so nothing may touch them after this point.
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_incoming_call, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPubNubMessage = arguments.getParcelable(ARG_PN_MSG);
            // Ringing and reading the message both depend on arguments being present, which
            // newInstance always sets.
            Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getContext(),
                    RingtoneManager.TYPE_RINGTONE);
            mRingtone = RingtoneManager.getRingtone(getContext(), ringtoneUri);
            mRingtone.play();
        }
        // This uses the same role switch as the notification receiver: 1 loads a DoctorProfile, 3
        // a PatientProfile, and any other value leaves both null.
        int roll = Utils.getRollType();
        switch (roll) {
            case 1:
                mDoctorProfile = (DoctorProfile) Utils.getActiveProfile(getActivity());
                break;
            case 3:
                mPatientProfile = (PatientProfile) Utils.getActiveProfile(getActivity());
                break;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so mPubNubMessage has already been read from the
        // arguments.
        mTvCallDesc.setText(mPubNubMessage.getDescription());
    }

    @OnClick({R.id.iv_call_end, R.id.iv_call_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_call_end:
                mRingtone.stop();
                // With no doctor profile, the patient form is sent, carrying the patient id and a
                // busy text formatted with the patient's name. A doctor sends -1 as the id and a
                // fixed busy text. The room id and channel come from the incoming message, and the
                // reject is published on that same channel.
                if (mDoctorProfile == null)
                    PubNubManager.publishMessage(new PubNubMessage("v_call_reject",
                                    1, mPatientProfile.getPatientId(),
                                    mPubNubMessage.getRoomId(), getString(R.string.call_pat_busy,
                                    mPatientProfile.getName()), mPubNubMessage.getChannel()),
                            mPubNubMessage.getChannel());
                else PubNubManager.publishMessage(new PubNubMessage("v_call_reject",
                                1, -1, mPubNubMessage.getRoomId(),
                                getString(R.string.call_doc_busy), mPubNubMessage.getChannel()),
                        mPubNubMessage.getChannel());
                dismiss();
                break;
            case R.id.iv_call_start:
                mRingtone.stop();
                // The video call screen receives both the room id on its own and the whole
                // parcelable message as extras.
                Intent intent = new Intent(getActivity(), VideoCallActivity.class);
                intent.putExtra("extra_roomId", mPubNubMessage.getRoomId());
                intent.putExtra("extra_pn_message", mPubNubMessage);
                startActivity(intent);
                dismiss();
                break;
        }
    }
}
