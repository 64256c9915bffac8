/*
 * Lists every entry of ChoiceOptions.options as a row with a check button. A row is checked when
 * its index equals the transition index stored in LauncherPrefs. Choosing a row reports that
 * option's page transformer to the PageTransformerListener. When the row becomes the new choice,
 * its index is saved and all rows are rebound so the previous choice unchecks.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.launcher.ChoiceOptions;
import app.launcher.LauncherPrefs;

import databinding.ItemTransitionBinding;

public class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private PageTransformerListener listener;

    public ChoiceAdapter(Context context, PageTransformerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count mirrors the static options array, so adapter positions map straight to
        // array indices.
        return ChoiceOptions.options.length;
    }

    class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private ItemTransitionBinding binding;

        public ChoiceViewHolder(ItemTransitionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards against -1 from a holder that is no longer bound and against
                    // positions beyond the array.
                    if (getBindingAdapterPosition() < 0 || ChoiceOptions.options.length <= getBindingAdapterPosition()) {
                        return;
                    }

                    // The transformer is reported on every valid row tap, including a tap on the
                    // row that is already checked.
                    if (listener != null) {
                        listener.onTransformerChanged(ChoiceOptions.options[getBindingAdapterPosition()].getTransformer());
                    }

                    // An already checked row stops here, and nothing is saved or rebound.
                    if (binding.checkButton.isChecked()) {
                        return;
                    }

                    // The button was unchecked, so this checks it; the index is then stored and
                    // all rows are rebound so the old choice clears.
                    binding.checkButton.setChecked(!binding.checkButton.isChecked());
                    LauncherPrefs.getInstance().setTransitionIndex(getBindingAdapterPosition());
                    notifyDataSetChanged();
                }
            });

            binding.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getBindingAdapterPosition() < 0 || ChoiceOptions.options.length <= getBindingAdapterPosition()) {
                        return;
                    }

                    // Assuming the button is a CompoundButton, which toggles before calling its
                    // click listener, isChecked here already shows the state after the tap.
                    // Unchecked means the tap cleared the current choice, so the check is put back
                    // and the transformer is reported again without saving.
                    if (!binding.checkButton.isChecked()) {
                        binding.checkButton.setChecked(true);
                        if (listener != null) {
                            listener.onTransformerChanged(ChoiceOptions.options[getBindingAdapterPosition()].getTransformer());
                        }
                    } else {
                        // Checked means a new choice: its index is stored, its transformer is
                        // reported, and all rows are rebound so the others clear.
                        LauncherPrefs.getInstance().setTransitionIndex(getBindingAdapterPosition());
                        if (listener != null) {
                            listener.onTransformerChanged(ChoiceOptions.options[getBindingAdapterPosition()].getTransformer());
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ChoiceViewHolder holder = (ChoiceViewHolder) viewHolder;
        holder.binding.label.setText(ChoiceOptions.options[i].getName());
        // The check state is taken from preferences on each bind, so a recycled holder never shows
        // a stale check.
        if (LauncherPrefs.getInstance().getTransitionIndex() == i) {
            holder.binding.checkButton.setChecked(true);
        } else {
            holder.binding.checkButton.setChecked(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChoiceViewHolder(ItemTransitionBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }
}
