/*
 * Backs a fixed six-cell photo grid for the user's own profile, filling cells from a list of image
 * URLs and showing the rest as empty slots. The adapter is its own click listener: each clickable
 * child carries its position as a tag, and onClick branches on the view id. A tap on a photo
 * records which slot to change and opens DlgChangePhoto, the checkbox asks AcProfile to make a
 * photo primary, and the delete button opens DeletePhotoDialog, which asks AcProfile to remove the
 * photo. Both activity calls cast the host to AcProfile, so it must be one.
 */
package com.weldafen.loco.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.weldafen.loco.R;
import com.weldafen.loco.activities.AcProfile;
import com.weldafen.loco.dialogs.DlgChangePhoto;

import java.util.List;

public class AdtProfilePhoto extends BaseAdapter implements View.OnClickListener {

	private FragmentActivity activity;
	private LayoutInflater inflater;

    /**
     * The grid always has this many cells, however many images exist; cells past images.size() are
     * placeholders.
     */
    private static final int GALLERY_SIZE = 6;

	/**
	 * Index of the cell whose checkbox is drawn ticked, and whose photo cannot be deleted.
	 */
	private int checkedPosition = 0; // 0 - for profile pic
	/**
	 * Set by a tap on a photo: the tapped index when that slot has an image, or -1 for an empty
	 * slot, which means a new photo. It is exposed through getPositionToChange.
	 */
	private int positionToChange = -1;

	private List<String> images;
	private DlgChangePhoto dialog;

	public AdtProfilePhoto(FragmentActivity activity, List<String> imgs) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		images = imgs;
		dialog = new DlgChangePhoto();
	}

    /**
     * images must be non-null, since toString is called on it before the grid redraws.
     */
    public void setImages(List<String> images) {
        this.images = images;
        Log.e("images", images.toString());
        notifyDataSetChanged();
    }

    public int getPositionToChange()
    {
        return positionToChange;
    }
	

	@Override
	public int getCount() {
		return GALLERY_SIZE;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, so callers always get null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// initiate your holder with all your UI objects
		// ** only occurs once
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_item, null);

            holder = new Holder();

            holder.photo = (ImageView) convertView.findViewById(R.id.adtProfilePhotoImgUser);
            holder.isDefault = (CheckBox) convertView.findViewById(R.id.adtProfilePhotoIsDefault);
            holder.delete = (FrameLayout) convertView.findViewById(R.id.adtProfilePhotoDelete);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Listeners and position tags are set again on every bind, because recycled views may
		// still hold tags from another position.
		holder.photo.setOnClickListener(this);
		holder.delete.setOnClickListener(this);
		holder.isDefault.setOnClickListener(this);
		holder.photo.setTag(position);
		holder.delete.setTag(position);
		holder.isDefault.setTag(position);

		if (checkedPosition == position)
			holder.isDefault.setChecked(true);
		else
			holder.isDefault.setChecked(false);

		// For example, with 4 images, cells 0 to 3 load pictures and cells 4 and 5 show the
		// placeholder icon.
		if (position < images.size()) {
			String imageUrl = images.get(position);

			Picasso.with(activity)
					.load(imageUrl)
					.placeholder(R.drawable.ic_empty_user)
					.fit().centerCrop()
					.into(holder.photo);
		} else {
            holder.photo.setImageResource(R.drawable.ic_empty_user);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adtProfilePhotoImgUser:
            // The tag holds an Integer set in getView, and the cast unboxes it.
            int position = (int) v.getTag();
            if (position < images.size()) {
                positionToChange = position;
            } else { // new photo to add
                positionToChange = -1;
			}
			dialog.show(activity.getSupportFragmentManager(), "");
			break;
		case R.id.adtProfilePhotoIsDefault:
            position = (int) v.getTag();
			// A tap on the ticked box would untick it, so it is ticked again and nothing else
			// happens.
			if (position == checkedPosition) {
				((CheckBox) v).setChecked(true);
				break;
			}

            // A box ticked on an empty slot is unticked again, because there is no photo to make
            // primary.
            if (position < images.size()) {
				checkedPosition=0;
                ((AcProfile) activity).setPrimaryProfileImage(position);
			}
			else
				((CheckBox) v).setChecked(false);
			break;
		case R.id.adtProfilePhotoDelete:
            position = (int) v.getTag();

            // The default photo cannot be deleted; the user gets a toast instead.
            if (position == checkedPosition) {
                Toast.makeText(activity, R.string.DeleteDefaultPhoto, Toast.LENGTH_LONG).show();
                break;
            }

            // An empty slot has nothing to delete, so a tap on its delete button does nothing.
            if (position < images.size())
                // Подтверждение удаления
                new DeletePhotoDialog(position).show(activity.getSupportFragmentManager(), "");

            break;
		}
	}

	private class Holder {
		ImageView photo;
		CheckBox isDefault;
		FrameLayout delete;
	}

    // Подтверждение удаления фотографии
    public static class DeletePhotoDialog extends DialogFragment {
        /**
         * Key under which the position is stored in the fragment arguments.
         */
        private static final String POSITION = "position";
        int position;

        /** The system re-creates the dialog with this one; the position comes back from the arguments. */
        public DeletePhotoDialog() {
        }

        /**
         * Puts the position into the arguments bundle, so it is still there when the system
         * re-creates the dialog through the no-arg constructor.
         */
        public DeletePhotoDialog(int position) {
            Bundle args = new Bundle();
            args.putInt(POSITION, position);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The position is read from the arguments each time the dialog is built, so it is
            // correct after re-creation as well.
            position = getArguments().getInt(POSITION);
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.DeletePhoto)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        // OK asks the host activity, cast to AcProfile, to delete the image at the
                        // stored position; Cancel just closes the dialog.
                        public void onClick(DialogInterface dialog, int id) {
                            // Удаляем фото
                            ((AcProfile) getActivity()).deleteProfileImage(position);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null);

            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

}
