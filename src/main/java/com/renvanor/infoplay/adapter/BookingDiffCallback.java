/*
 * Compares two snapshots of a reservation list for DiffUtil so that a RecyclerView can be updated
 * with item-level inserts, removals, moves and changes instead of a full refresh. DiffUtil first
 * pairs rows through areItemsTheSame by reservation id. It then calls areContentsTheSame only for
 * paired rows, to decide whether a row must be rebound.
 */
package com.renvanor.infoplay.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.renvanor.infoplay.entities.ReservationData;

import java.util.List;
import java.util.Objects;

public class BookingDiffCallback extends DiffUtil.Callback {


    private final List<ReservationData> oldList;
    private final List<ReservationData> newList;

    /**
     * Both lists are stored by reference and not copied, so neither should change while
     * DiffUtil.calculateDiff is running over them.
     */
    public BookingDiffCallback(List<ReservationData> oldList,
                               List<ReservationData> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals treats two null ids as equal, so reservations without an id pair with one
        // another.
        return Objects.equals(oldList.get(oldItemPosition).getReservationId(), newList.get(newItemPosition).getReservationId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        // Ten displayed fields are compared in turn, and the first mismatch returns false. Each of
        // these getters on the old item must return non-null, because equals is called on it,
        // while a null on the new side simply counts as a change.
        if(!oldList.get(oldItemPosition).getActivityName().equals(newList.get(newItemPosition).getActivityName())) {
            return false;
        }
        if(!oldList.get(oldItemPosition).getActivityDescription().equals(newList.get(newItemPosition).getActivityDescription())) {
            return false;
        }
        if(!oldList.get(oldItemPosition).getTimeFrom().equals(newList.get(newItemPosition).getTimeFrom())) {
            return false;
        }
        if(!oldList.get(oldItemPosition).getTimeTo().equals(newList.get(newItemPosition).getTimeTo())) {
            return false;
        }
        if(!oldList.get(oldItemPosition).getInfrastructure().equals(newList.get(newItemPosition).getInfrastructure())) {
            return false;
        }
        if(!oldList.get(oldItemPosition).getInfrastructureDesc().equals(newList.get(newItemPosition).getInfrastructureDesc())) {
            return false;
        }
        if(!oldList.get(oldItemPosition).getPlace().equals(newList.get(newItemPosition).getPlace())) {
            return false;
        }
        if(!oldList.get(oldItemPosition).getPlaceDesc().equals(newList.get(newItemPosition).getPlaceDesc())) {
            return false;
        }
        if(!oldList.get(oldItemPosition).getCustomerName().equals(newList.get(newItemPosition).getCustomerName())) {
            return false;
        }
        if(!oldList.get(oldItemPosition).getBookingDescription().equals(newList.get(newItemPosition).getBookingDescription())) {
            return false;
        }

        return true;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base implementation returns null, so a changed row is rebound in full rather than
        // through a partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
