/**
 * A move asked of PhotoDialog: the movement type (1 cancel, 2 first, 3 last, 4 jump, 5 move)
 * and, for a jump or a move, the target index or the step.
 */
public class RepositionInfo {

	private int movementType;
	private int movement;

	public RepositionInfo(int movementType) {
		this(movementType, 0);
	}

	public RepositionInfo(int movementType, int movement) {
		this.movementType = movementType;
		this.movement = movement;
	}

	public int getMovementType() {
		return movementType;
	}

	public int getMovement() {
		return movement;
	}
}
