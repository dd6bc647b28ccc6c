/*
 * Interprets level-script commands one at a time: args[0] names the command, and the remaining
 * entries are numbers parsed with Integer.parseInt. Gate, Anapix, uzun and Energy build layers and
 * add them to the scene. The zombie commands store counts and per-type stats in static fields that
 * ZombieManager reads when it is constructed. ZombieTypeCount must come before the per-type
 * commands because it allocates the arrays they write. Commands that match no branch are ignored.
 */
package game;

import unnamed.CommandHandler;
import unnamed.EnemyWave;
import unnamed.EnemyWave2;
import unnamed.GameScene;
import unnamed.HealthBar;
import unnamed.Sprite;
import unnamed.Tower;
import unnamed.Unit;

public final class LevelConfig extends CommandHandler {
	/**
	 * Set by ZombieTypeCount; the per-type commands write indices 0 to 5, so it has to be at least
	 * 6.
	 */
	public static int zombieTypes;
	public static int zombieCount;
	
	/**
	 * Zombies per type; ZombieManager gives types 0 to 5 consecutive index runs in this field
	 * order, so the sum must not exceed zombieCount.
	 */
	public static int purpleCount;
	public static int greenCount;
	public static int patateskafaCount;
	public static int malCount;
	public static int tekgozCount;
	public static int uzunCount;
    
	/**
	 * Indexed by type and null until ZombieTypeCount runs. Being static, values from an earlier
	 * level stay until a command overwrites them.
	 */
	public static int[] zombieHitPoints;
	public static int[]  zombieSpeeds;
	public static int[]  zombieRanges;
    public static int blastRadiusSquared = 11000;
        

	/**
	 * order is passed unchanged to each layer this method builds, and scene is cast to ZombieGame
	 * wherever a layer is stored on it.
	 */
	public final void execute(GameScene scene, String[] args, int order)
	{
		String command = args[0];

		// The stage picks the sprite set: 8 and up uses six sprites, 4 to 7 the S2 set, and 3 and
		// below a third set, so stage 5 takes the middle branch. args[1] and args[2] are parsed
		// again for each sprite and passed to all of them in the same two positions.
		if (command.equals("Gate")) {
			((ZombieGame)scene).entityLayer = ((ZombieGame)scene).stage>=8 ? new EnemyWave2(new Sprite[] {
                            new Sprite(scene, "sprites/lockedDoor.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/ironGate.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/guillotine.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/ruinedWall.sif", 0, 50, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/anahtar2.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/items.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0)
			}, scene, 3, order) : ((ZombieGame)scene).stage>3 && ((ZombieGame)scene).stage<=7?
                            new EnemyWave2(new Sprite[] {
                            new Sprite(scene, "sprites/S2-lockedDoor.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/S2-ironGate.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/S2-ruinedWall.sif", 0, 60, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/anahtar2.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/items.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0)
			}, scene, 3, order):
                            new EnemyWave2(new Sprite[] {
                            new Sprite(scene, "sprites/tahtakapi3.sif", 0, 35, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/merdiven.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/kirikCam.sif", -30, 58, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/anahtar2.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0),
                            new Sprite(scene, "sprites/items.sif", 0, 100, 0, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 0)
			}, scene, 3, order);
			// The same layer is kept in entityLayer and also added to the scene.
			scene.addLayer(((ZombieGame)scene).entityLayer);
			return;
		}

		// args[3] and args[4] are indices of layers already in the scene; each is cast to Unit, so
		// a layer of another type there throws ClassCastException.
		if (command.equals("Anapix")) {
			((ZombieGame)scene).player = Tower.create(scene, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 1, order, (Unit)scene.getLayer(Integer.parseInt(args[3])), (Unit)scene.getLayer(Integer.parseInt(args[4])));
			scene.addLayer(((ZombieGame)scene).player);
			return;
		}

		if (command.equals("ZombieTypeCount")) {
			// Allocates all three stat arrays at the new size, dropping any stats set by an
			// earlier call.
			zombieHitPoints   = new int[zombieTypes = Integer.parseInt(args[1])];
			zombieSpeeds  = new int[zombieTypes];
			zombieRanges = new int[zombieTypes];
			return;
		}

		if (command.equals("ZombieCount")) {
			// ZombieManager copies this into its capacity when constructed, so a later change does
			// not resize an existing manager.
			zombieCount = Integer.parseInt(args[1]);
			return;
		}

		// The arguments are count, hit points, speed and range; type index 0. The next five commands
		// follow the same pattern for indices 1 to 5.
		if (command.equals("Purple")) {
			purpleCount = Integer.parseInt(args[1]);
			zombieHitPoints[0] = Integer.parseInt(args[2]);
			zombieSpeeds[0] = Integer.parseInt(args[3]);
			zombieRanges[0] = Integer.parseInt(args[4]);
			return;
		}

		if (command.equals("Green")) {
			greenCount = Integer.parseInt(args[1]);
			zombieHitPoints[1] = Integer.parseInt(args[2]);
			zombieSpeeds[1] = Integer.parseInt(args[3]);
			zombieRanges[1] = Integer.parseInt(args[4]);
			return;
		}

		if (command.equals("patateskafa")) {
			patateskafaCount = Integer.parseInt(args[1]);
			zombieHitPoints[2] = Integer.parseInt(args[2]);
			zombieSpeeds[2] = Integer.parseInt(args[3]);
			zombieRanges[2] = Integer.parseInt(args[4]);
			return;
		}

		if (command.equals("mal")) {
			malCount = Integer.parseInt(args[1]);
			zombieHitPoints[3] = Integer.parseInt(args[2]);
			zombieSpeeds[3] = Integer.parseInt(args[3]);
			zombieRanges[3] = Integer.parseInt(args[4]);
			return;
		}

		if (command.equals("tekgoz")) {
			tekgozCount = Integer.parseInt(args[1]);
			zombieHitPoints[4] = Integer.parseInt(args[2]);
			zombieSpeeds[4] = Integer.parseInt(args[3]);
			zombieRanges[4] = Integer.parseInt(args[4]);
			return;
		}

		// Besides storing type 5, this is the only command that builds the EnemyWave layer. It
		// gets seven sprites, types 0 to 5 in index order followed by one more, and args[5] as its
		// last constructor argument.
		if (command.equals("uzun")) {
			uzunCount = Integer.parseInt(args[1]);
			zombieHitPoints[5] = Integer.parseInt(args[2]);
			zombieSpeeds[5] = Integer.parseInt(args[3]);
			zombieRanges[5] = Integer.parseInt(args[4]);
			((ZombieGame)scene).zombies = new EnemyWave(new Sprite[] {
                            new Sprite(scene, "sprites/Zombie1.sif",0, 0, 0, 0, 0, 0),
                            new Sprite(scene, "sprites/GreenZombie.sif",0, 0, 0, 0, 0, 0),
                            new Sprite(scene, "sprites/patateskafa.sif", 0, 0, 0, 0, 0, 0),
                            new Sprite(scene, "sprites/malzombi.sif", 0, 0, 0, 0, 0, 0),
                            new Sprite(scene, "sprites/tekgoz.sif", 0, 0, 0, 0, 0, 0),
                            new Sprite(scene, "sprites/uzun.sif", 0, 0, 0, 0, 0, 0),
                            new Sprite(scene, "sprites/patlama.sif", 0, 0, 0, 0, 0, 0),}, 0, order, Integer.parseInt(args[5]));
			scene.addLayer(((ZombieGame)scene).zombies);
			return;
		}

		if (command.equals("Energy")) {
			// args[1] is passed to HealthBar.create; as the last branch it needs no return.
			scene.addLayer(HealthBar.create(scene, Integer.parseInt(args[1]), 4, order));
		}

	}
}
