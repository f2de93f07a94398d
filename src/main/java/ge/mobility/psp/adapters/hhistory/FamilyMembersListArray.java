/*
 * Turns a list of family members into rows that each show the member's full name, using its own
 * list for the count and for lookup by position.
 */
package ge.mobility.psp.adapters.hhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.FamilyMember;

import java.util.List;

public class FamilyMembersListArray extends ArrayAdapter<List<FamilyMember>>{


    /**
     * The caller supplies this list and it is read directly, so the ArrayAdapter's own storage
     * stays empty.
     */
    List<FamilyMember> data;
    public FamilyMembersListArray(Context context, int textViewResourceId, List<FamilyMember> data) {
        super(context, textViewResourceId);

        this.data = data;
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v;
        LayoutInflater vi;
        vi= LayoutInflater.from(this.getContext());
        // Each call inflates a new row and fills in only the name and surname text.
        v = vi.inflate(R.layout.cell_family_members_list_in_profile, null);

        FamilyMember familyMember = data.get(position);

        TextView fullName = (TextView) v.findViewById(R.id.family_member_name_and_surname);
        fullName.setText(familyMember.getNameAndSurname());

        return v;
    }
}
