package main.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import main.FontUtils;
import main.R;

/**
 * Each row is the letter_header layout with the caller's layout inflated into its container. A
 * letter header shows above the first row of each section.
 */
public class IndexedCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

    protected boolean	    	headersVisible = true;
    final protected int         layout;
    private final String        indexColumn;
    protected LayoutInflater    layoutInflater;

    AlphabetIndexer alphaIndexer;


    public IndexedCursorAdapter(Context context, int layout, Cursor c, String indexColumn, String[] from, int[] to) {
        // The outer row comes from letter_header. The layout passed in is added inside it in
        // newView.
        super(context, R.layout.letter_header, c, from, to, 0);
        this.layout = layout;
        this.indexColumn = indexColumn;
        this.layoutInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // With a null cursor the indexer stays null until swapCursor receives a cursor. The
        // SectionIndexer methods and getView all read it.
        if(c != null) setupIndexer(c);
    }

    private void setupIndexer(Cursor c){
        // AlphabetIndexer expects the cursor to be sorted on indexColumn. Section 0 is a space,
        // ahead of A to Z.
        this.alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex(indexColumn), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    public void setHeadersVisible(boolean visible){
        this.headersVisible = visible;
    }

    /**
     * This function is required by the SectionIndexer interface. Given a
     * section number , return the position in the ListView where that section
     * begins.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return alphaIndexer.getPositionForSection(sectionIndex);
    }

    /**
     * This is a required part of the SectionIndexer interface. Given a
     * position in the ListView return the section index for that position.
     */
    @Override
    public int getSectionForPosition(int position) {
        return alphaIndexer.getSectionForPosition(position);
    }

    /**
     * This is a required part of the SectionIndexer interface. It returns an
     * object array of the section objects, which can be strings for this
     * example (such as the letters of the alphabet).
     */

    @Override
    public Object[] getSections() {
        if (alphaIndexer == null) return new Object[0];
        return alphaIndexer.getSections();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);

        // Inflated with no parent, so the root's layout_ attributes are not applied. addView gives
        // it the container's default params.
        View indexedView = layoutInflater.inflate(layout, null);

        ViewGroup container = (ViewGroup)view.findViewById(R.id.container);
        container.addView(indexedView);

        // Runs after addView, so the inner layout is part of the tree passed in.
        FontUtils.setFonts(view);

        return view;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView headerView = (TextView)view.findViewById(R.id.letter_header);

        if(headersVisible) {
            int section = alphaIndexer.getSectionForPosition(position);

            // Only the row where its section starts shows the header.
            if (position == alphaIndexer.getPositionForSection(section)) {
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(alphaIndexer.getSections()[section].toString());
            } else {
                headerView.setVisibility(View.GONE);
            }
        } else {
            // Recycled rows may still have a visible header, so it is hidden explicitly here.
            headerView.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public Cursor swapCursor(Cursor c){
        if(c != null){
            // The indexer is rebuilt before the swap. A null cursor keeps the previous indexer.
            setupIndexer(c);
        }
        return super.swapCursor(c);
    }

}
