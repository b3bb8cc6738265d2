/*
 * Simulates a fixed pool of white dots that fall down a 320x240 view and drift randomly sideways.
 * Each particle is one row of ints in fixed point. update moves and ages the live ones, culls any
 * that leave the view, and then refills every dead slot with a new random particle, so the pool
 * stays full. setOrigin sets an offset that positions are stored against and subtracted from when
 * converting to screen coordinates. dispose drops the array, after which update and draw can no
 * longer be used.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ParticleSystem {
    private int particleCount;
    // Per particle: [0],[1] position (<<10 fixed point), [2],[3] velocity, [4],[5] acceleration,
    // [6] remaining life, [7] life decay per update, [8] size kind.
    private int[][] particles;
    private int offsetX;
    private int offsetY;

    public ParticleSystem(int count) {
        this.particleCount = count;
        this.particles = new int[count][9];
        // Every life starts at zero, so the first spawn fills the whole pool.
        this.initParticles();
    }

    public final void setOrigin(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    private void initParticles() {
        for(int index = 0; index < this.particleCount; ++index) {
            this.particles[index][6] = 0;
        }

        this.spawnParticles(240);
    }

    private void spawnParticles(int height) {
        for(int index = 0; index < this.particleCount; ++index) {
            if (this.particles[index][6] <= 0) {
                // Addition binds tighter than the shift, so the offset is added before scaling:
                // (random + offsetX) << 10.
                this.particles[index][0] = Util.randomInt(0, 320) + this.offsetX << 10;
                this.particles[index][1] = Util.randomInt(0, height) + this.offsetY << 10;
                this.particles[index][4] = 0;
                this.particles[index][5] = 0;
                // 30720 is 30 << 10; with a decay of 120 per update, for example, the particle
                // lives 256 updates.
                this.particles[index][6] = 30720;
                this.particles[index][7] = Util.randomInt(0, 240);
                this.particles[index][8] = Util.randomInt(0, 3);
                this.particles[index][2] = 0;
                // Larger size kinds fall faster: kind 0 starts at 500 to 800 units of 1/1024 px
                // per update (under one pixel), kind 2 at 1000 to 1300.
                switch(this.particles[index][8]) {
                    case 0:
                        this.particles[index][3] = Util.randomInt(500, 800);
                        break;
                    case 1:
                        this.particles[index][3] = Util.randomInt(750, 1050);
                        break;
                    case 2:
                        this.particles[index][3] = Util.randomInt(1000, 1300);
                    default:
                }
            }
        }
    }

    public final void update() {
        for(int index = 0; index < this.particleCount; ++index) {
            if (this.particles[index][6] > 0) {
                this.particles[index][0] += this.particles[index][2];
                this.particles[index][1] += this.particles[index][3];
                this.particles[index][2] += this.particles[index][4];
                this.particles[index][3] += this.particles[index][5];
                // Sideways acceleration is drawn again after it has been applied, so horizontal
                // speed follows a random walk; resetting [5] keeps the fall speed constant.
                this.particles[index][4] = Util.randomInt(-35, 35);
                this.particles[index][5] = 0;
                this.particles[index][6] -= this.particles[index][7];
            }

            if (this.particles[index][6] > 0) {
                int screenX = (this.particles[index][0] >> 10) - this.offsetX;
                int screenY = (this.particles[index][1] >> 10) - this.offsetY;
                // Particles more than 10 px outside the view are killed, so the spawn at the end
                // of the same update reuses their slot.
                if (screenX < -10 || screenX > 330 || screenY < -10 || screenY > 250) {
                    this.particles[index][6] = 0;
                }
            }
        }

        this.spawnParticles(240);
    }

    public final void draw(Graphics graphics) {
        graphics.setClip(0, 0, 320, 240);
        graphics.setColor(16777215);

        // Life is not checked here; after update, every dead slot has already been respawned.
        for(int index = 0; index < this.particleCount; ++index) {
            int screenX = (this.particles[index][0] >> 10) - this.offsetX;
            int screenY = (this.particles[index][1] >> 10) - this.offsetY;

            switch(this.particles[index][8]) {
                case 0:
                    graphics.fillRect(screenX, screenY, 1, 1);
                    break;
                case 1:
                    graphics.fillRect(screenX, screenY, 2, 2);
                    break;
                case 2:
                    graphics.fillRect(screenX, screenY, 3, 2);
                    // Two 3x2 rectangles offset by one pixel form a 4x3 blob with two opposite
                    // corners left empty.
                    graphics.fillRect(screenX + 1, screenY + 1, 3, 2);
                default:
            }
        }

    }

    public final void dispose() {
        this.particles = null;
    }
}
