/*
 * Holds the event header's views, found once, along with a CoolEventViewModel and a
 * CoolEventNodeHeaderViewPart, and fills the views from the view model each time bindings run.
 * setViewModel invalidates the binding, which schedules executeBindings. That method reads the
 * event and the other values through getValue at that moment, so a later change shows only after
 * another invalidation. setPart wires the report and readme clicks straight to the part and
 * redraws nothing.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.databinding.ViewsOnlyBinding;
import com.braritro.market.model.Event;
import com.braritro.market.view.coolevent.CoolEventNodeHeaderViewPart;
import com.braritro.market.view.coolevent.CoolEventViewModel;
import com.braritro.market.widget.expandable.ExpandTextView;

/**
 * Binding of the cool_event_node_header layout, the header of an event's page: its picture and
 * logo under a veil, name, stage and sign-ups, the sign-up time, the action button (report) and the
 * readme link, the event's texts (rules, information, description) and the lists of its goods,
 * sponsors, prizes and pictures. The texts come from the view model (viewModel); clicks go to the
 * part.
 */
public class CoolEventNodeHeaderBinding extends ViewsOnlyBinding {
    /**
     * Maps each view id in the layout to its slot in the array that mapBindings fills; the
     * constructor reads the views back from the same slots, so the two must stay in step.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.header_view, 2);
        sViewsWithIds.put(R.id.header_background, 3);
        sViewsWithIds.put(R.id.mask_view, 4);
        sViewsWithIds.put(R.id.logo_image, 5);
        sViewsWithIds.put(R.id.title_text, 6);
        sViewsWithIds.put(R.id.subtitle_text, 7);
        sViewsWithIds.put(R.id.time_text, 8);
        sViewsWithIds.put(R.id.report, 9);
        sViewsWithIds.put(R.id.v8_goods_zhongce_readme, 10);
        sViewsWithIds.put(R.id.event_instructions_content, 11);
        sViewsWithIds.put(R.id.event_information_content, 12);
        sViewsWithIds.put(R.id.event_description_content, 13);
        sViewsWithIds.put(R.id.sponsor_goods_list, 14);
        sViewsWithIds.put(R.id.sponsor_user_list, 15);
        sViewsWithIds.put(R.id.sponsor_prize_list, 16);
        sViewsWithIds.put(R.id.pic_list, 17);
    }

    @NonNull public final View contentRoot;
    @NonNull public final View headerView;
    @NonNull public final View headerBackground;
    @NonNull public final View maskView;
    @NonNull public final ImageView logoImage;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final TextView timeText;
    @NonNull public final TextView report;
    @NonNull public final TextView readmeView;
    @NonNull public final ExpandTextView eventInstructionsContent;
    @NonNull public final ExpandTextView eventInformationContent;
    @NonNull public final ExpandTextView eventDescriptionContent;
    @NonNull public final RecyclerView sponsorGoodsList;
    @NonNull public final RecyclerView sponsorUserList;
    @NonNull public final RecyclerView sponsorPrizeList;
    @NonNull public final RecyclerView picList;

    private CoolEventViewModel mViewModel;
    private CoolEventNodeHeaderViewPart mPart;

    public CoolEventNodeHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 18 slots: slot 0 holds the root view and slots 2 to 17 hold the ids mapped
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    private CoolEventNodeHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view's class in the layout, or construction fails with
        // ClassCastException.
        contentRoot = (View) bindings[0];
        headerView = (View) bindings[2];
        headerBackground = (View) bindings[3];
        maskView = (View) bindings[4];
        logoImage = (ImageView) bindings[5];
        titleText = (TextView) bindings[6];
        subtitleText = (TextView) bindings[7];
        timeText = (TextView) bindings[8];
        report = (TextView) bindings[9];
        readmeView = (TextView) bindings[10];
        eventInstructionsContent = (ExpandTextView) bindings[11];
        eventInformationContent = (ExpandTextView) bindings[12];
        eventDescriptionContent = (ExpandTextView) bindings[13];
        sponsorGoodsList = (RecyclerView) bindings[14];
        sponsorUserList = (RecyclerView) bindings[15];
        sponsorPrizeList = (RecyclerView) bindings[16];
        picList = (RecyclerView) bindings[17];
        setRootTag(root);
        // Marks every binding dirty, so executeBindings runs a first time even before a view model
        // is set.
        invalidateAll();
    }

    public CoolEventViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(@Nullable CoolEventViewModel viewModel) {
        mViewModel = viewModel;
        // Redraws the whole header, whether or not the view model changed.
        invalidateAll();
    }

    public CoolEventNodeHeaderViewPart getPart() {
        return mPart;
    }

    public void setPart(@Nullable CoolEventNodeHeaderViewPart part) {
        mPart = part;
        // The part takes both clicks; passing null removes the listeners.
        report.setOnClickListener(part);
        readmeView.setOnClickListener(part);
    }

    /** Shows the event's texts as the view model has them now. */
    @Override
    protected void executeBindings() {
        super.executeBindings();
        CoolEventViewModel viewModel = mViewModel;
        // Read once here; the binding doesn't observe this value.
        Event event = viewModel == null ? null : viewModel.getEvent().getValue();
        // Without an event there is nothing to act on; a view model without one is loading it.
        report.setVisibility(event == null ? View.GONE : View.VISIBLE);
        if (event == null) {
            // A null view model clears the title, and a view model still without its event shows
            // the loading text; the return leaves the other views as an earlier event left them.
            if (viewModel == null) titleText.setText(null);
            else titleText.setText(R.string.event_loading);
            return;
        }
        titleText.setText(event.getTitle());
        // Joins the stage and sign-up texts with a middle dot: stage "A" and sign-ups "B" give "A
        // · B".
        subtitleText.setText(viewModel.getStageText().getValue() + " · " + viewModel.getRegInfo().getValue());
        // Unlike the values around it, the time text and its visibility come straight from the
        // view model, not through getValue.
        timeText.setText(viewModel.getTimeText());
        timeText.setVisibility(viewModel.isTimeVisible() ? View.VISIBLE : View.GONE);
        report.setText(viewModel.getActionText().getValue());
        Integer color = viewModel.getBackgroundColor().getValue();
        // A null colour leaves the report's current background in place.
        if (color != null) report.setBackgroundColor(color);
        // Nothing here sets the instructions' visibility, so it keeps the layout's; the other two
        // texts are shown or hidden by the view model's flags below.
        eventInstructionsContent.setText(event.getNoticeRule());
        eventInformationContent.setText(event.getContent());
        eventDescriptionContent.setText(event.getDescription());
        // Visibility follows the view model's has checks, not the text just set, so the two can
        // disagree.
        eventDescriptionContent.setVisibility(viewModel.hasDescription() ? View.VISIBLE : View.GONE);
        eventInformationContent.setVisibility(viewModel.hasContent() ? View.VISIBLE : View.GONE);
        sponsorGoodsList.setVisibility(viewModel.hasGoods() ? View.VISIBLE : View.GONE);
        sponsorUserList.setVisibility(viewModel.hasSponsorUser() ? View.VISIBLE : View.GONE);
        sponsorPrizeList.setVisibility(viewModel.hasSponsorPrize() ? View.VISIBLE : View.GONE);
        picList.setVisibility(viewModel.hasPics() ? View.VISIBLE : View.GONE);
    }
}
