/*
 * Shows the doctor's clinic addresses in a list and lets the user add, edit and delete them
 * through the server. onViewCreated sets up the RecyclerView and calls getClinics, which replaces
 * mClinicAddresses with the server's list sorted by name; the adapter and each view holder read
 * that shared field. Add and edit both open DialogClinicAddress targeted back at this fragment,
 * and onActivityResult sends the returned address to addClinic or updateClinic by its id; each of
 * these reloads the list on success. Deleting takes two server calls, a check pass that counts
 * conflicting appointments and a confirmed delete pass, after which the conflict count is
 * refreshed in the hosting DoctorActivity.
 */
package com.pellenix.app.doctor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.dialog.DialogClinicAddress;
import com.pellenix.app.doctor.model.Appointment;
import com.pellenix.app.doctor.model.ClinicAddress;
import com.pellenix.app.model.Result;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyClinicFragment extends Fragment {

  private static final String TAG = MyClinicFragment.class.getSimpleName();
  /**
   * Request code the address dialog reports back under; add and edit share it, and the returned id
   * tells them apart.
   */
  private static final int REQUEST_ADDRESS = 1;
  private List<ClinicAddress> mClinicAddresses = new ArrayList<>();
  private RecyclerView mRecyclerViewAddress;
  private ProgressDialog mProgressDialog;
  private AsClient mAsClient;
  private TextView emptyView;
  private AddressRecyclerAdapter mRecyclerAdapter;
  /**
   * Conflict total from the latest check pass (deleteMode 0), kept so the later delete pass knows
   * whether to refresh conflicting appointments.
   */
  private int conflictCount;
  /**
   * Adapter position of the row whose edit icon was tapped last; -1 until one is tapped.
   */
  private int editPosition = -1;

  public static MyClinicFragment getInstance() {
    return new MyClinicFragment();
  }

  /**
   * Reads the address the dialog delivers under "extra_address"; an id of -1 goes to addClinic,
   * any other id to updateClinic. A cancelled dialog or missing intent does nothing.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_ADDRESS:
        if (resultCode == Activity.RESULT_OK && data != null) {
          ClinicAddress clinicAddress = data.getParcelableExtra("extra_address");
          if (clinicAddress.getId() != -1) {
            updateClinic(clinicAddress);
          } else {
            addClinic(clinicAddress);
          }
          // This only redraws the list held now; the updated list arrives later, when the server
          // call succeeds and getClinics runs.
          mRecyclerAdapter.notifyDataSetChanged();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu is never called and the add-clinic action does not appear.
    setHasOptionsMenu(true);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_clinic_address, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    Log.e(TAG, "onViewCreated: ");
    super.onViewCreated(view, savedInstanceState);
    // Shared API client held by the application object; every request in this fragment goes
    // through it.
    mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
    emptyView = view.findViewById(R.id.emptyView);
    mRecyclerViewAddress = view.findViewById(R.id.address_recycler);
    mRecyclerViewAddress.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerAdapter = new AddressRecyclerAdapter();
    mRecyclerViewAddress.setAdapter(mRecyclerAdapter);
    // Called after the adapter is attached, so the callback's notifyDataSetChanged has an adapter
    // to redraw.
    getClinics();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_my_clinic, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_add_clinic:
        // A null address is passed for a new clinic; the edit path passes the row's clinic
        // instead. Both results return through onActivityResult under REQUEST_ADDRESS.
        DialogClinicAddress dialogClinicAddress = DialogClinicAddress.getInstance(null);
        dialogClinicAddress.setTargetFragment(this, REQUEST_ADDRESS);
        dialogClinicAddress.show(getFragmentManager(), DialogClinicAddress.class.getSimpleName());
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Loads all clinics under a progress dialog. A successful response with status 1 replaces the
   * list; any other status is shown as a toast of its number; a missing body shows the HTTP code
   * and message. Every path, network failure included, ends in updateEmptyView so the visible view
   * matches the list.
   */
  private void getClinics() {
    mProgressDialog = Utils.showProgressDialog(getActivity(), "Clinics", "Getting clinics...");
    mAsClient.getClinics().enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(@NonNull Call<JsonObject> call,
          @NonNull Response<JsonObject> response) {
        JsonObject jsonObject = response.body();
        if (jsonObject != null) {
          // Read before the success check, so any body that arrives must carry a "status" field.
          int status = jsonObject.get("status").getAsInt();
          if (response.isSuccessful() && status == 1) {
            mClinicAddresses.clear();
            // A new list from Gson replaces the old one rather than filling it; the adapter reads
            // the field on every call, so it sees the new list.
            mClinicAddresses = new Gson().fromJson(jsonObject.getAsJsonArray("clinics"),
                new TypeToken<List<ClinicAddress>>() {
                }.getType());
            // A reply without a "clinics" array means no clinics.
            if (mClinicAddresses == null) mClinicAddresses = new ArrayList<>();
            // Sorting here means every reload, including those after add, edit and delete, shows
            // clinics in name order.
            sortByName();
            mRecyclerAdapter.notifyDataSetChanged();
          } else {
            Toast.makeText(getActivity(), String.valueOf(status), Toast.LENGTH_SHORT).show();
          }
          mProgressDialog.dismiss();
        } else {
          mProgressDialog.dismiss();
          Toast.makeText(getActivity(), response.code() + " " + response.message(),
              Toast.LENGTH_SHORT).show();
        }
        updateEmptyView();
      }

      @Override public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
        mProgressDialog.dismiss();
        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
        updateEmptyView();
      }
    });
  }

  /**
   * Orders by name ignoring case: "apollo" sorts before "City Care" because 'a' comes before 'c',
   * whereas a plain compareTo would put "City Care" first since 'C' (67) is below 'a' (97).
   */
  private void sortByName() {
    Collections.sort(mClinicAddresses, new Comparator<ClinicAddress>() {
      @Override public int compare(ClinicAddress o1, ClinicAddress o2) {
        return o1.getName().compareToIgnoreCase(o2.getName());
      }
    });
  }

  /**
   * Shows either the list or the empty view, never both.
   */
  private void updateEmptyView() {
    // getClinics keeps an empty list, not null, when the reply has no "clinics" array.
    if (mClinicAddresses == null || mClinicAddresses.isEmpty()) {
      mRecyclerViewAddress.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
      mRecyclerViewAddress.setVisibility(View.VISIBLE);
      mRecyclerViewAddress.setLayoutManager(new LinearLayoutManager(getActivity()));
      mRecyclerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Sends the edited address to the server keyed by its id. Status 1 shows the server's message
   * and reloads the list; any other outcome only shows a toast and leaves the held list as it was.
   */
  private void updateClinic(ClinicAddress clinicAddress) {
    mProgressDialog =
        Utils.showProgressDialog(getActivity(), "Update Clinic", "Updating clinic address...");
    mAsClient.updateClinic(clinicAddress.getId(), clinicAddress).enqueue(new Callback<Result>() {
      @Override public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
        mProgressDialog.dismiss();
        if (response.isSuccessful()) {
          Result result = response.body();
          if (result != null && result.getStatus() == 1) {
            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            getClinics();
          } else {
            Toast.makeText(getActivity(), result != null ? result.getMessage() : "result is null !!!",
                Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
        mProgressDialog.dismiss();
        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Same flow as updateClinic, but posts the address as a new clinic with no id in the request.
   */
  private void addClinic(ClinicAddress clinicAddress) {
    mProgressDialog =
        Utils.showProgressDialog(getActivity(), "New Clinic", "Adding new clinic address...");
    mAsClient.addClinic(clinicAddress).enqueue(new Callback<Result>() {
      @Override public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
        mProgressDialog.dismiss();
        if (response.isSuccessful()) {
          Result result = response.body();
          if (result != null && result.getStatus() == 1) {
            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            getClinics();
          } else {
            Toast.makeText(getActivity(), result != null ? result.getMessage() : "result is null !!!",
                Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
        mProgressDialog.dismiss();
        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  // deleteMode 0 only checks for conflicting appointments, 1 deletes the clinic
  private void deleteClinic(final ClinicAddress clinicAddress, final int deleteMode) {
    // One method serves both passes. The check pass saves the server's total in conflictCount and
    // shows the alert; the confirm pass reloads clinics and, when that saved total is above zero,
    // asks for the new conflict count. Example: a check reporting 3 conflicts names them in the
    // alert, and pressing Delete then triggers getConflictAppointments.
    mProgressDialog = Utils.showProgressDialog(getActivity(), "Delete Clinic", "Checking Conflicts...");
    mAsClient.deleteClinic(clinicAddress.getId(), deleteMode).enqueue(new Callback<Result>() {
      @Override public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
        mProgressDialog.dismiss();
        if (response.isSuccessful()) {
          Result result = response.body();
          if (result != null && result.getStatus() == 1) {
            if (deleteMode == 0) {
              conflictCount = result.getTotal();
              showDeleteAlert(clinicAddress, result.getTotal());
            } else {
              getClinics();
              if (conflictCount > 0) {
                getConflictAppointments();
              }
            }
          } else {
            Toast.makeText(getActivity(), result != null ? result.getMessage() : "result is null !!!",
                Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT)
              .show();
        }
      }

      @Override public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
        mProgressDialog.dismiss();
        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Fetches the current conflict count and hands it to the host activity, which this cast requires
   * to be a DoctorActivity. No progress dialog is shown for this call.
   */
  public void getConflictAppointments() {
    mAsClient.getConflictAppointments().enqueue(new Callback<Appointment>() {
      @Override public void onResponse(@NonNull Call<Appointment> call,
          @NonNull Response<Appointment> response) {
        if (response.isSuccessful()) {
          Appointment conflictAppointments = response.body();
          if (conflictAppointments != null && conflictAppointments.getStatus() == 1) {
            ((DoctorActivity) getActivity()).updateConflictCount(
                conflictAppointments.getConflictCount());
          } else {
            Toast.makeText(getActivity(), "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(getActivity(), response.code() + " " + response.message(),
              Toast.LENGTH_SHORT).show();
        }
      }

      @Override public void onFailure(@NonNull Call<Appointment> call, @NonNull Throwable t) {
        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Not cancelable, so only Delete, which reruns deleteClinic in mode 1, or Cancel closes it. The
   * conflict line is prefixed only for a non-zero count: with 2 conflicts the message is
   * no_of_conflict for 2 followed by delete_msg; with 0 it is delete_msg alone.
   */
  private void showDeleteAlert(final ClinicAddress address, int conflictCount) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
    alertDialog.setCancelable(false);
    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        deleteClinic(address,
            1);
      }
    });
    alertDialog.setNegativeButton("Cancel", null);
    alertDialog.setTitle("Delete Clinic");
    alertDialog.setMessage(
        (conflictCount != 0 ? getString(R.string.no_of_conflict, conflictCount) : "")
            .concat(getString(R.string.delete_msg)));
    alertDialog.create().show();
  }

  /**
   * Keeps no list of its own and reads mClinicAddresses on every call, so the list getClinics
   * assigns shows after notifyDataSetChanged.
   */
  private class AddressRecyclerAdapter extends RecyclerView.Adapter<AddressViewHolder> {

    @Override public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(getActivity())
          .inflate(R.layout.item_clinic_address, parent, false);
      return new AddressViewHolder(view);
    }

    @Override public void onBindViewHolder(AddressViewHolder holder, int position) {
      holder.bind(mClinicAddresses.get(position));
    }

    @Override public int getItemCount() {
      return mClinicAddresses.size();
    }
  }

  /**
   * Stores the clinic it last bound, because holders are reused and a click must act on the row's
   * current clinic. Taps on the address text also reach onClick but match no case.
   */
  class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView tv_location;
    private TextView tv_title;
    private ImageView iv_edit_location, iv_delete_location;

    private ClinicAddress mClinicAddress;

    AddressViewHolder(View itemView) {
      super(itemView);
      iv_edit_location = itemView.findViewById(R.id.iv_item_edit_location);
      iv_delete_location = itemView.findViewById(R.id.iv_item_delete_location);
      tv_location = itemView.findViewById(R.id.tv_clinic_address);
      tv_title = itemView.findViewById(R.id.tv_clinic_title);
      iv_edit_location.setOnClickListener(this);
      iv_delete_location.setOnClickListener(this);
      tv_location.setOnClickListener(this);
    }

    void bind(ClinicAddress clinicAddress) {
      mClinicAddress = clinicAddress;

      String address = getString(R.string.clinic_address,
          mClinicAddress.getStreet(),
          mClinicAddress.getCity(),
          mClinicAddress.getState(),
          mClinicAddress.getCountry(),
          mClinicAddress.getPinCode(),
          mClinicAddress.getPhone());

      tv_location.setText(address);
      tv_title.setText(clinicAddress.getName());
    }

    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.iv_item_delete_location:
          // Mode 0 only checks for conflicts; nothing is deleted until the alert is confirmed.
          deleteClinic(mClinicAddress, 0);
          break;
        case R.id.iv_item_edit_location:
          editPosition = getAdapterPosition();
          // Passing the row's clinic opens the dialog on that address; onActivityResult sends any
          // result whose id is not -1 to updateClinic.
          DialogClinicAddress dialogClinicAddress = DialogClinicAddress.getInstance(mClinicAddress);
          dialogClinicAddress.setTargetFragment(MyClinicFragment.this, REQUEST_ADDRESS);
          dialogClinicAddress.show(getFragmentManager(), DialogClinicAddress.class.getSimpleName());
          break;
      }
    }
  }
}
