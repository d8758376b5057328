/*
 * Row holder for a contact's number list, keeping the data-binding object when built from one.
 */
package main.widgets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import main.databinding.ViewHolderContactDetailsNumberBinding;

public class ContactDetailsNumberViewHolder extends RecyclerView.ViewHolder{



     public ViewHolderContactDetailsNumberBinding binding=null;

    /**
     * binding stays null when the holder is built from a plain view.
     */
    public ContactDetailsNumberViewHolder(View itemView) {
                 super(itemView);
               }

                public ContactDetailsNumberViewHolder(ViewHolderContactDetailsNumberBinding binding2) {
                        super(binding2.getRoot());
                     binding=binding2;
                           }
               }
