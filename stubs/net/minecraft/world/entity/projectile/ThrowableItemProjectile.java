/*
 * Thrown item entity: shooting sets velocity and facing; each tick clips blocks, moves, then
 * applies drag and gravity.
 */
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's ThrowableItemProjectile (with Projectile/ThrowableProjectile folded in): owner, shooting, and a tick that flies with drag and gravity and hits blocks (level clip).
public abstract class ThrowableItemProjectile extends Entity {
    @Nullable
    private Entity owner;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    protected abstract Item m_7881_();

    // setItem: the item shown in flight; nothing draws it here.
    public void m_37446_(ItemStack stack) {
    }

    @Nullable
    public Entity m_19749_() {
        return owner;
    }

    public void m_5602_(@Nullable Entity owner) {
        this.owner = owner;
    }

    // shootFromRotation: throws along the shooter's pitch/yaw, adding the shooter's own motion
    public void m_37251_(Entity shooter, float xRot, float yRot, float zRotOffset, float velocity, float inaccuracy) {
        double x = -Math.sin(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        double y = -Math.sin(Math.toRadians(xRot + zRotOffset));
        double z = Math.cos(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.m_20184_();
        // The shooter's vertical motion is never added here, whereas the game adds it while the
        // shooter is off the ground.
        m_20256_(m_20184_().m_82520_(shooterMotion.f_82479_, 0.0, shooterMotion.f_82481_));
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275 * inaccuracy;
        Vec3 motion = new Vec3(x, y, z).m_82541_()
                .m_82520_(random.m_216328_(0.0, spread), random.m_216328_(0.0, spread), random.m_216328_(0.0, spread))
                .m_82490_(velocity);
        m_20256_(motion);
        m_146922_((float) Math.toDegrees(Mth.m_14136_(motion.f_82479_, motion.f_82481_)));
        m_146926_((float) Math.toDegrees(Mth.m_14136_(motion.f_82480_, motion.m_165924_())));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        // Only blocks are clipped, so entities are never hit, unlike the game, which also traces
        // entities.
        BlockHitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        if (m_213877_()) return;
        m_146884_(to);
        float drag = m_20069_() ? 0.8F : 0.99F;
        m_20256_(m_20184_().m_82490_(drag).m_82520_(0.0, -m_7139_(), 0.0));
    }

    protected float m_7139_() {
        return 0.03F;
    }

    protected void m_6532_(HitResult hit) {
        if (hit instanceof BlockHitResult blockHit) m_8060_(blockHit);
    }

    protected void m_8060_(BlockHitResult hit) {
    }
}
