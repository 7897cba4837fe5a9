package sheet.state;

/**
 * A View whose expanded state BottomSheetState keeps.
 */
public interface ExpandableView {
}
