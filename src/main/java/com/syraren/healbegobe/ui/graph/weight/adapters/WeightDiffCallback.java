/*
 * Tells a sectioned list adapter which weight entries are the same entry and which of them
 * changed. An entry keeps its identity while measurement time, source and weight all match under
 * ==. Its contents count as unchanged only when diff, id, last update and the deleted flag also
 * match.
 */
package com.syraren.healbegobe.ui.graph.weight.adapters;

import com.syraren.healbegobe.presentation.viewmodel.graph.Weight;
import com.syraren.healbegobe.ui.common.components.sectionsrecycler.SectionsRecyclerAdapter;

import java.util.List;
import java.util.Objects;

/**
 * Class to calculate diff between measurements list.
 */
public class WeightDiffCallback extends SectionsRecyclerAdapter.DiffCallback<Weight> {

    WeightDiffCallback(List<? extends Weight> oldList, List<? extends Weight> newList) {
        super(oldList, newList);
    }

    @Override
    protected boolean areItemsTheSame(Weight oldItem, Weight newItem) {
        return oldItem.getMeasurementTime() == newItem.getMeasurementTime() &&
                oldItem.getSource() == newItem.getSource() &&
                oldItem.getWeight() == newItem.getWeight();
    }

    @Override
    protected boolean areContentsTheSame(Weight oldItem, Weight newItem) {
        // If the old item has a null id this returns false, so such an item is always reported as
        // changed even when every other field matches.
        return oldItem.getDiff() == newItem.getDiff()
                && oldItem.getId() != null && oldItem.getId().equals(newItem.getId())
                && Objects.equals(oldItem.getLastUpdate(), newItem.getLastUpdate())
                && oldItem.isDeleted() == newItem.isDeleted();
    }
}
