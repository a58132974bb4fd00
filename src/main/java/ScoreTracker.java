/**
 * Tracks the game score and time bonus of a round and mirrors totals into Solitaire's static
 * fields.
 */
final class ScoreTracker {
    private SolitaireScreen owner;
    private int stepSmall = 10;
    private int stepMedium = 5;
    private int stepLarge = 5;
    private int stepMinor = 3;
    private int frameStepOn = 20;
    private int stepMinorAlt = 1;
    private int frameStepOff = 20;
    private int syncInterval = 10000;
    private int backStep = 2;
    private int scoreDivisor = 1;
    private int frameStep = 20;
    private boolean drawThree = false;
    public int gameScore;
    public int timeBonus;
    private int reportedScore;
    public int lastTime;
    public int lastGameScore;
    public int lastTimeBonus;
    public int lastScore;
    public int lastBonus;
    public int lastSync = 0;
    public int bestScore = 0;

    public ScoreTracker(SolitaireScreen owner) {
        this.owner = owner;
        this.init();
    }

    private void init() {
        this.reset();
    }

    public final void reset() {
        this.bestScore = 0;
        this.lastSync = 0;
        Solitaire.currentScore = 0;
        this.lastScore = this.lastBonus = 0;
        this.lastTime = this.lastGameScore = this.lastTimeBonus = 0;
        this.reportedScore = this.timeBonus = 0;
        this.gameScore = 0;
        // Copies the owner's draw-three flag into both draw-three flags; the divisor becomes 3 when
        // it is set and 1 otherwise.
        Solitaire.roundDrawThree = this.drawThree = this.owner.drawThree;
        this.scoreDivisor = this.drawThree ? this.stepMinor : this.stepMinorAlt;
        this.frameStep = this.drawThree ? this.frameStepOn : this.frameStepOff;
    }

    /**
     * Codes outside 0 to 5 are ignored.
     */
    public final void onAction(int action) {
        switch (action) {
            case 0:
                this.stepSmallForward();
                break;
            case 1:
                this.stepMediumForward();
                break;
            case 2:
                this.stepLargeForward();
                break;
            case 3:
                this.stepBack();
                break;
            case 4:
                this.applyFrameRate();
                break;
            case 5:
                this.finishRound();
                break;
        }
    }

    private void stepSmallForward() {
        this.advance(this.stepSmall);
    }

    private void stepMediumForward() {
        this.advance(this.stepMedium);
    }

    private void stepLargeForward() {
        this.advance(this.stepLarge);
    }

    private void stepBack() {
        // Stepping back lowers the time bonus, not the game score, so it only affects the round
        // total.
        this.addDistance(-this.backStep);
    }

    private void applyFrameRate() {
        this.frameStep = this.owner.drawThree ? this.frameStepOn : this.frameStepOff;
        // Both frame steps are 20, so this moves the game score back by 20 either way.
        this.advance(-this.frameStep);
    }

    private void finishRound() {
        this.lastGameScore = this.gameScore;
        // The 500 is added before the snapshot, so lastTimeBonus includes it; game score 25
        // and time bonus -2 give a total of 523.
        this.timeBonus += 500;
        this.lastTimeBonus = this.timeBonus;
        this.lastScore = Solitaire.currentScore = this.computeTotal();
        // lastBonus is the time last passed to tickTime.
        this.lastBonus = this.lastTime;
        this.updateLevel(Solitaire.currentScore);
        Actions.beginHint();
    }

    private void advance(int step) {
        this.gameScore += step;
        this.updateLevel(this.gameScore);
    }

    // Finds the highest of the 7 thresholds that the value reaches
    private void updateLevel(int value) {
        int level = 0;
        int[] steps = this.owner.scoreSteps;
        // If no threshold is reached, level stays 0; scoreSteps needs at least 7 entries.
        int i = 7;
        while (--i >= 0) {
            if (value >= steps[i]) {
                level = i;
                break;
            }
        }
        Solitaire.updateBestLevel(level);
    }

    private void addDistance(int delta) {
        this.timeBonus += delta;
    }

    private void saveScore() {
        Solitaire.currentScore = this.reportedScore = this.gameScore;
    }

    public final boolean tickTime(int currentTime) {
        this.lastTime = currentTime;
        // True once 10000 have passed since the last sync: 9999 gives false, 10000 gives true. The
        // difference form survives int wraparound while the gap fits in an int.
        if (currentTime - this.lastSync >= this.syncInterval) {
            this.lastSync = currentTime;
            return true;
        } else {
            return false;
        }
    }

    public final boolean updateBest(int value) {
        this.scoreDivisor = this.owner.drawThree ? this.stepMinor : this.stepMinorAlt;
        // Integer division: 10 with divisor 3 gives 3.
        value /= this.scoreDivisor;
        if (value > this.bestScore) {
            this.bestScore = value;
            return true;
        } else {
            return false;
        }
    }

    public final void setDrawThree(boolean on) {
        this.drawThree = on;
        Solitaire.roundDrawThree = on;
    }

    public final int getGameScore() {
        // Reading the game score also writes it to Solitaire.currentScore.
        this.saveScore();
        return this.reportedScore;
    }

    private int computeTotal() {
        this.reportedScore = this.gameScore + this.timeBonus;
        Solitaire.currentScore = this.reportedScore;
        return this.reportedScore;
    }

    public final void setReportedScore(int pos) {
        this.reportedScore = pos;
        Solitaire.currentScore = pos;
    }
}
