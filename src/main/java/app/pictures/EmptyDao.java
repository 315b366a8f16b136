package app.pictures;

/** Marks a Room holder class that declares no DAO methods of its own. */
public interface EmptyDao {
}
